/*
 * Turns raw responses of one VRS call into typed results for a ResultCallback. createCallback
 * gives each call its own CallListener: rewriteUrl and rewriteHeaders pass through the optional
 * rewriter first, then onSuccess or onError turns the response into either a typed result or an
 * ApiException. Failures and coded successes are reported under a cache key made of the prefix, a
 * dash and the request key.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.util.SignUtils;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;
import com.velreren.video.api.call.CallListener;

import java.util.List;

/**
 * a vrs request for just parsing data
 */
public final class DefaultRequest<T extends ApiResult> extends BaseRequest<T> {

	public DefaultRequest(RequestInvoker urlBuilder, RequestRewriter rewriter, Class<T> resultClass, String apiName, boolean forceUseCache) {
		super(urlBuilder, rewriter, resultClass, apiName, forceUseCache);
	}

	@Override
	protected final CallListener createCallback(final ResultCallback<T> callback, final String key) {
		return new CallListener() {
			private String requestKey = key;
			// Starts from the original key; rewriteUrl overwrites it, so any report made after a
			// rewrite uses the rewritten URL, e.g. prefix P and rewritten URL u give the key P-u.
			private String cacheKey = new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(key).toString();

			@SuppressWarnings("unchecked")
            @Override
            public final void onSuccess(String result, String tag) {
				try {
					ApiResult apiResult = parse(key, result);
					// A parsed result of any other class reaches neither onSuccess nor onFailure.
					if (apiResult.getClass() == resultClass) {
						// A result with no code counts as a success but, unlike a coded success,
						// is not reported.
						if (SignUtils.isEmpty(apiResult.getCode())) {
							callback.onSuccess((T) apiResult);
							return;
						} else if (apiResult.isSuccessfull()) {
							report(true, cacheKey, new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(result).toString());
							callback.onSuccess((T) apiResult);
							return;
						} else {
							ApiException exception = new ApiException(apiResult.getMsg(), apiResult.getCode(), tag);
							ApiException.warmUp();
							deliverError(exception, result);
						}
					}
				} catch (Exception e) {
					// 出现未检查异常，应转换为特定异常
					ApiException exception = new ApiException("", "-100", tag);
					// Any exception from parsing or the result checks ends here with code -100
					// instead of leaving onSuccess.
					ApiException.warmUp();
					deliverError(exception, result);
				}
			}

			@Override
			public final void onError(Exception e, String tag, String response) {
				// A non-null rewriter is used here as a StatusFilter; when it reports no auth id
				// yet, the failure gets code A00005, otherwise an empty code.
				if (rewriter != null && !((StatusFilter) rewriter).isAvailable()) {
					ApiException exception = new ApiException("", "A00005", tag);
					ApiException.warmUp();
					deliverError(exception, response);
				} else {
					ApiException.warmUp();
					deliverError(new ApiException("", "", tag), response);
				}
			}

			// Shared failure path: the report carries the prefixed raw response, not the parsed
			// result.
			private void deliverError(ApiException exception, String response) {
				exception.printStackTrace();
				report(false, cacheKey, new StringBuilder().append(BaseRequest.getPrefix()).append("-").append(response).toString());
				callback.onFailure(exception);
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
}
