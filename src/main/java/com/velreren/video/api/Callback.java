package com.velreren.video.api;

/**
 * 方法调用回调接口。
 *
 * @param <T> 用于标识请求成功时返回的数据类型
 */
public interface Callback<T> {
	/**
	 * 请求成功时调用。
	 *
	 * @param apiResult 请求的结果
	 */
	void onSuccess(T apiResult);

	/**
	 * 请求失败时调用。
	 *
	 * @param apiException 为请求失败时的异常
	 */
	void onFailure(ApiException apiException);
}
