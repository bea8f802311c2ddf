package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.tvapi.vrs.model.LiveStream;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;
import com.velreren.video.api.call.CallListener;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于实现各类播放串方法的公共请求类
 */
public final class M3u8Request<T extends ApiResult> extends BaseRequest<T> {

	// 播放地址中 src 参数的值
	private static final String ULTRA_SRC_ID = "YOUR_SRC_ID";

	/**
	 * Set in fetch and fetchPlain before the call, and read by genSignedUrl when the response
	 * arrives.
	 */
	private String playId = null;
	private boolean signUrls = false;

	public M3u8Request(RequestInvoker executor, RequestRewriter filter, Class<T> cls, String apiName, boolean forceUseCache) {
		// Here the last flag selects URL signing rather than cache use; the base always gets
		// false.
		super(executor, filter, cls, apiName, false);
		signUrls = forceUseCache;
	}

	@Override
	protected final void fetch(boolean async, ResultCallback<T> callback, ExtraParams extraParams, String... parameters) {
		// The key is the encoded parameters plus the current qyId. The callback later picks the
		// result type by path fragments in this key.
		String apiPath = new StringBuilder().append(params.encode(parameters)).append("&qyid=").append(VrsFilter.getInstance().getQyId()).toString();
		if (signUrls) {
			// With signing on, params must be a SignedCallback, or this cast throws before any
			// request is sent.
			playId = ((SignedCallback) params).getVid();
		}
		CallListener listener = createCallback(callback, apiPath);

		// The request headers come first, then the static ExtraParams; extraParams only decides
		// whether those are added.
		List<String> headers = new LinkedList<String>();
		if (this.params.getHeaders() != null && this.params.getHeaders().size() > 0) {
			headers.addAll(this.params.getHeaders());
		}
		if(extraParams != null && ExtraParams.getParams().size() > 0){
			headers.addAll(ExtraParams.getParams());
		}
		if (async) {
			executor.executeAsync(apiPath, headers, listener, timeout, retryPolicy);
		} else {
			executor.execute(apiPath, headers, listener, timeout, retryPolicy);
		}
	}

	/**
	 * Always synchronous, and sends only the request headers, without ExtraParams.
	 */
	@Override
	protected final void fetchPlain(final ResultCallback<T> callback, String... parameters) {
		String apiPath = new StringBuilder().append(params.encode(parameters)).append("&qyid=").append(VrsFilter.getInstance().getQyId()).toString();
		if (signUrls) {
			playId = ((SignedCallback) params).getVid();
		}
		CallListener listener = createCallback(callback, apiPath);
		executor.execute(apiPath, this.params.getHeaders(), listener, timeout, retryPolicy);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final CallListener createCallback(final ResultCallback<T> callback, final String key) {
		return new CallListener() {
			private String requestKey = key;
			private String cacheKey = new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(key).toString();

			@Override
			public final void onSuccess(String result, String clazz) {
				try {
					ApiResult apiResult = parse(key, result);
					if (apiResult.getClass() == resultClass) {
						if (apiResult.isSuccessfull()) {
							// Only keys containing "/tmts/" or "/liven/" reach onResult. A live
							// result with a null or empty stream list, or any other path, returns
							// with no callback.
							if (key.contains("/tmts/")) {
								ApiResultM3u8 apiObj = (ApiResultM3u8) apiResult;
								if (apiObj != null) {
									apiObj.data.m3utx = genSignedUrl(VrsFilter.getInstance().getSourceType(), playId, apiObj.data.m3utx);
								}
								report(true, cacheKey, new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(result).toString());
								callback.onResult((T) apiObj);
							} else if (key.contains("/liven/")) {
								ApiResultLiveM3u8 apiObj = (ApiResultLiveM3u8) apiResult;
								if (apiObj != null && apiObj.data != null && apiObj.data.streams != null && apiObj.data.streams.size() > 0) {
									for (LiveStream stream : apiObj.data.streams) {
										stream.url = genSignedUrl(VrsFilter.getInstance().getSourceType(), playId, stream.url);
									}
									report(true, cacheKey, new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(result).toString());
									callback.onResult((T) apiObj);
								}
							}
						} else {
							ApiException exception = new ApiException(apiResult.getMsg(), apiResult.getCode(), clazz);
							ApiException.trace();
							deliverError(exception, result);
						}
					}
				} catch (Exception e) {
					// A failed cast or parse lands here and is delivered as code "-100".
					e.printStackTrace();
					// 出现未检查异常，应转换为未知异常
					ApiException exception = new ApiException("", "-100", clazz);
					ApiException.trace();
					deliverError(exception, result);
				}
			}

			@Override
			public final void onError(Exception e, String httpCode, String clazz) {
				// A null exception produces no error callback.
				if (e != null) {
					ApiException exception = new ApiException("", "", httpCode);
					ApiException.trace();
					deliverError(exception, clazz);
				}
			}

			private void deliverError(ApiException exception, String httpCode) {
				report(false, cacheKey, new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(httpCode).toString());
				callback.onError(exception);
			}

			@Override
			public final String rewriteUrl(String rawUrl) {
				if (rewriter != null) {
					requestKey = rewriter.rewriteUrl(rawUrl);
					cacheKey = new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(requestKey).toString();
					return requestKey;
				}
				return rawUrl;
			}

			@Override
			public final List<String> rewriteHeaders(List<String> headers) {
				return rewriter != null ? rewriter.rewriteHeaders(headers) : headers;
			}
		};
	}

	/**
	 * Appends play parameters to a stream URL; null stays null. A URL ending in "m3u8" gets "?",
	 * any other URL "&", as it is taken to carry a query already. With signing on and sourceType
	 * 1, "h/a.m3u8", playId "p1" and qyId "q" give "h/a.m3u8?qypid=p1_5201&qyid=q&src=" plus
	 * ULTRA_SRC_ID. With sourceType 0 or signing off, only src is appended.
	 */
	private String genSignedUrl(int sourceType, String playId, String originUrl) {
		String url = originUrl;
		if (originUrl != null) {
			if (sourceType != 0 && signUrls) {
				if (originUrl.endsWith("m3u8")) {
					url = new StringBuilder().append(url).append("?qypid=").append(playId).append("_5201").append("&qyid=").append(VrsFilter.getInstance().getQyId()).append("&src=").append(ULTRA_SRC_ID).toString();
				} else {
					url = new StringBuilder().append(url).append("&qypid=").append(playId).append("_5201").append("&qyid=").append(VrsFilter.getInstance().getQyId()).append("&src=").append(ULTRA_SRC_ID).toString();
				}
			} else if (originUrl.endsWith("m3u8")) {
				url = url + "?src=" + ULTRA_SRC_ID;
			} else {
				url = url + "&src=" + ULTRA_SRC_ID;
			}
		}
		return url;
	}

}
