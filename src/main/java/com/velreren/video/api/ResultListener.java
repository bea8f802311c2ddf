package com.velreren.video.api;

/**
 * Gets either the response text or the failure together with the executor's comId tag.
 */
public abstract interface ResultListener {

	/**
	 * @param result 请求成功时的返回数据，可能需要解析存储
	 */
	public abstract void onResult(String result);

	/**
	 * @param exception 为请求失败时的异常
	 */
	public abstract void onError(Exception exception, String comId);
}
