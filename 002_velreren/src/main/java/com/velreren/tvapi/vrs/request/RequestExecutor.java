package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.RequestHeaders;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiResult;

/**
 * VRS请求接口
 * 
 **/
public interface RequestExecutor<T extends ApiResult> {
	
	/**
	 * 带请求头执行
	 * 
	 * @param callback
	 *            结果回调
	 * @param params
	 */
	void executeAsync(ResultCallback<T> callback, RequestHeaders headers, String... params);

	/**
	 * 执行
	 */
	void execute(ResultCallback<T> callback, String... params);

	/**
	 * 使用特定cookie执行
	 */
	void executeWithCookies(ResultCallback<T> callback, RequestHeaders headers, String... params);
}
