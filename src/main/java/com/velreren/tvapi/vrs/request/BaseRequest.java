package com.velreren.tvapi.vrs.request;

import com.alibaba.fastjson.JSON;
import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.log.Logger;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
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
 * Base of the VRS requests that parse their reply into resultClass. The URL comes from params;
 * the request headers, then (when an ExtraParams is passed) the extra headers, are sent by the
 * shared client, on its pool or on the caller's thread; the listener that createCallback makes
 * lets the rewriter adjust URL and headers first.
 */
public abstract class BaseRequest<T extends ApiResult> implements RequestExecutor<T> {
	protected RequestInvoker params;
	protected RequestRewriter rewriter;
	protected Class<T> resultClass;
	protected ApiClient executor = CallFactory.getDefault();
	private String apiName;

	public BaseRequest(RequestInvoker params, RequestRewriter rewriter, Class<T> resultClass, String apiName,
			boolean forceUseCache) {
		this.params = params;
		this.rewriter = rewriter;
		this.resultClass = resultClass;
		this.apiName = apiName;
	}

	/**
	 * The time stamp that the report keys and messages start with.
	 */
	protected static String getPrefix() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date());
	}

	protected void report(boolean success, String key, String message) {
		Logger.log(apiName + (success ? " done: " : " failed: ") + key, message);
	}

	protected final ApiResult parse(String url, String data) throws Exception {
		ApiResult result = parseResult(url, data);
		return result != null ? result : JSON.parseObject(data, resultClass);
	}

	/**
	 * A reply that needs its own reading; null when it is plain JSON of resultClass.
	 */
	protected ApiResult parseResult(String url, String data) throws Exception {
		return null;
	}

	@Override
	public void requestAsync(ResultCallback<T> callback, ExtraParams headers, String... parameters) {
		fetch(true, callback, headers, parameters);
	}

	@Override
	public void requestSync(ResultCallback<T> callback, ExtraParams headers, String... parameters) {
		fetch(false, callback, headers, parameters);
	}

	protected void fetch(boolean async, ResultCallback<T> callback, ExtraParams extraParams, String... parameters) {
		String url = params.buildUrl(parameters);
		List<String> headers = new LinkedList<String>();
		if (params.getExtraParams() != null) {
			headers.addAll(params.getExtraParams());
		}
		if (extraParams != null) {
			headers.addAll(ExtraParams.getParams());
		}
		CallListener listener = createCallback(callback, url);
		if (async) {
			executor.submit(url, headers, listener, false, apiName);
		} else {
			executor.execute(url, headers, listener, false, apiName);
		}
	}

	/**
	 * A result of resultClass with the success code, or read from a bare array, reaches
	 * onSuccess; any other reply, or a failed request, reaches onFailure with the reply's code
	 * ("-100" when it did not parse).
	 */
	protected CallListener createCallback(final ResultCallback<T> callback, final String key) {
		return new CallListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String result, String tag) {
				ApiResult apiResult;
				try {
					apiResult = parse(key, result);
				} catch (Exception e) {
					callback.onFailure(new ApiException("", "-100", tag));
					return;
				}
				// A bare array, which only parseResult reads, carries no code to check.
				if (apiResult != null && apiResult.getClass() == resultClass
						&& (apiResult.isSuccessfull() || result.trim().startsWith("["))) {
					report(true, key, result);
					callback.onSuccess((T) apiResult);
				} else {
					report(false, key, result);
					callback.onFailure(apiResult == null ? new ApiException("", "-100", tag)
							: new ApiException(apiResult.getMsg(), apiResult.getCode(), tag));
				}
			}

			@Override
			public void onError(Exception e, String tag, String response) {
				report(false, key, String.valueOf(e));
				callback.onFailure(new ApiException("", "", tag));
			}

			@Override
			public String rewriteUrl(String url) {
				return rewriter != null ? rewriter.rewriteUrl(url) : url;
			}

			@Override
			public List<String> rewriteHeaders(List<String> headers) {
				return rewriter != null ? rewriter.rewriteHeaders(headers) : headers;
			}
		};
	}
}
