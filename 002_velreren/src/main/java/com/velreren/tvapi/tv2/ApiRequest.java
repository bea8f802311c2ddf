package com.velreren.tvapi.tv2;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.SessionLogger;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;
import com.velreren.video.api.call.ApiClient;
import com.velreren.video.api.call.CallFactory;
import com.velreren.video.api.call.CallListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the URL with the invoker and sends it with the executor. The JSON reply is parsed into
 * resultClass. The constructor callback is notified before the per-call callback.
 */
public final class ApiRequest<T extends ApiResult> implements ApiCall<T> {

	protected Class<T> resultClass = null;
	private RequestInvoker urlBuilder = null;
	protected RequestRewriter filter = null;// 为空时不改写url和header
	private Callback<T> callback = null;
	private String tag = "";
	private boolean cacheable = true;
	private ApiClient executor = CallFactory.getDefault();

	public ApiRequest(RequestInvoker urlBuilder, Class<T> resultClass,
			RequestRewriter filter, Callback<T> callback, String tag,
			boolean cacheable) {
		this.urlBuilder = urlBuilder;
		this.resultClass = resultClass;
		this.filter = filter;
		this.callback = callback;
		this.tag = tag;
		this.cacheable = cacheable;
	}

	@Override
	public final void request(Callback<T> cb, String... params) {
		// A null callback throws before any URL is built.
		checkCallback(cb);

		// This overload always sends immediately and uses only the invoker headers. ExtraParams
		// are not added.
		String url = urlBuilder.execute(params);

		CallListener executorCallback = createCallback(callback, cb, url);

		executor.requestNow(url, urlBuilder.getHeaders(), executorCallback,
				this.cacheable, this.tag);
	}

	@Override
	public final void request(Callback<T> cb, ExtraParams extra, String... params) {
		checkCallback(cb);

		doRequest(false, cb, extra, params);
	}

	@Override
	public final void requestImmediate(Callback<T> cb, ExtraParams extra,
			String... params) {

		checkCallback(cb);

		doRequest(true, cb, extra, params);
	}

	private static void checkCallback(Callback<?> cb) {
		if (cb == null) {
			throw new NullPointerException("A callback is needed for TVApi");
		}
	}

	@SuppressWarnings("rawtypes")
	private void doRequest(boolean immediate, Callback<T> cb,
			ExtraParams extra, String... params) {

		String url = urlBuilder.execute(params);

		CallListener executorCallback = createCallback(callback, cb, url);

		List<String> headers = new LinkedList<String>();
		if (urlBuilder.getHeaders() != null
				&& urlBuilder.getHeaders().size() > 0) {
			headers.addAll(urlBuilder.getHeaders());
		}
		// extra only gates the step. The headers come from the static ExtraParams.getParams(), not
		// from the passed object.
		if (extra != null && ExtraParams.getParams().size() > 0) {
			headers.addAll(ExtraParams.getParams());
		}

		if (immediate) {
			executor.requestNow(url, headers, executorCallback,
					this.cacheable, this.tag);
		} else {
			executor.request(url, headers, executorCallback,
					this.cacheable, this.tag);
		}

	}

	protected final ApiResult parseResult(String result) throws Exception {
		T res = (T) JSON.parseObject(result, resultClass);
		return res;
	}

	private CallListener createCallback(final Callback<T> callback, final Callback<T> innerCb,final String requestUrl) {

		final Callback<T> first = callback;

		return new CallListener() {

			private String url = requestUrl;

			// The tag is stamped when the listener is created. It is rebuilt in rewriteUrl with
			// the rewritten URL, and onFinished matches on URL substrings in it.
			private String logTag = new StringBuilder()
					.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
						.format(new Date()))
					.append("-")
					.append(requestUrl).toString();

			@Override
			public void onSuccess(String result, String method) {
				try {
					ApiResult res = parseResult(result);
					Class<? extends ApiResult> resClass = res.getClass();

					// Success needs an exact class match and a successful code. The order is:
					// constructor callback, then session log, then caller callback.
					if (resClass == resultClass && res.isSuccessfull()) {
						if (first != null) {
							first.onSuccess((T) res);
						}
						onFinished(true, this.logTag, new StringBuilder(getTime()).append("-").append(result).toString());
						innerCb.onSuccess((T) res);
						return;
					}
					if (!res.isSuccessfull()) {
						String errCode = res.getCode();
						String errMsg = res.getMsg();
						ApiException e = new ApiException(errMsg, errCode, method);
						ApiException.report();
						handleError(e,result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or callback exception is reported with code "-100".
					ApiException exception = new ApiException("", "-100", method, (byte) 0);
					ApiException.report();
					handleError(exception, result);
				}
			}

			@Override
			public void onError(Exception exception,String result, String method) {
				ApiException e= null;
				// Every transport error resets the session before the callbacks run.
				ApiSession.reset();
				if (exception!=null) {
					e = new ApiException("", "", result, (byte) 0);
					ApiException.report();
				}
				handleError(e,method);
			}

			private void handleError(ApiException e,String response) {
				e.printStackTrace();
				if (first != null) {
					first.onFailure(e);
				}
				onFinished(false, this.logTag, new StringBuilder(getTime()).append("-").append(response).toString());
				innerCb.onFailure(e);
			}

			@Override
			public String rewriteUrl(String url) {
				if (filter != null) {
					this.url = filter.rewriteUrl(url);
					logTag = new StringBuilder()
							.append(new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss:SSS")
									.format(new Date()))
							.append("-").append(this.url).toString();
					return this.url;
				} else {
					return url;
				}
			}

			@Override
			public List<String> rewriteHeaders(List<String> headers) {
				if (filter != null) {
					return filter.rewriteHeaders(headers);
				} else {
					return headers;
				}
			}

		};
	}

	private static String getTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
	}

	// devRegister、pushAlbumAction、playCheck请求成功或任一请求失败时调用SessionLogger
	private static void onFinished(boolean success, String logTag, String message) {
		// A success is logged only for devRegister, pushAlbumAction and playCheck. Every failure
		// is logged.
		if (success && logTag != null
				&& (logTag.contains("devRegister")
						|| logTag.contains("pushAlbumAction")
						|| logTag.contains("playCheck"))) {
			SessionLogger.record();
			return;
		}
		if (!success) {
			SessionLogger.record();
		}
	}

}
