package com.velreren.video.api.async;

import java.util.List;

/**
 * 请求调用接口。
 */
public interface RequestExecutor
{
	/**
	 * 创建异步请求。
	 *
	 * @param url 请求URL地址
	 *
	 * @param callback 用于接受请求成功及失败的回调
	 */
	void execute(String url, List<String> headers, RequestCallback callback, boolean noEncryption);

	/**
	 * Same arguments as execute. Which thread runs the request is left to the implementation.
	 */
	void executeSync(String url, List<String> headers, RequestCallback callback, boolean noEncryption);
}
