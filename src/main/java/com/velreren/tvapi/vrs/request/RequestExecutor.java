package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.ExtraParams;
import com.velreren.tvapi.vrs.ResultCallback;
import com.velreren.video.api.ApiResult;

/**
 * VRS请求接口
 * 
 **/
public interface RequestExecutor<T extends ApiResult> {
	
	/**
	 * 带请求头执行
	 * (on the executor's pool)
	 * 
	 * @param callback
	 *            结果回调
	 * @param params
	 */
	void requestAsync(ResultCallback<T> callback, ExtraParams headers, String... params);

	/**
	 * 执行
	 * (asynchronous, without the extra headers)
	 */
	default void call(ResultCallback<T> callback, String... params) {
		requestAsync(callback, null, params);
	}

	/**
	 * 使用特定cookie执行
	 * (on the caller's thread)
	 */
	void requestSync(ResultCallback<T> callback, ExtraParams headers, String... params);
}
