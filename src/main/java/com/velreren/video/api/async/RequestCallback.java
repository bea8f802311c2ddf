package com.velreren.video.api.async;

import java.util.List;

/**
 * API调用的回调接口。
 * 同时用于在请求发送之前处理URL和请求头。
 */
public interface RequestCallback {
	/**
	 * The returned value is the URL actually sent.
	 */
	public String processUrl(String url);

	/**
	 * 处理请求的Header。
	 *
	 * @param headers 请求所携带的HTTP Headers
	 *
	 * @return 最终生效的Headers
	 */
	List<String> processHeaders(List<String> headers);

	/**
	 * 请求成功后调用，s为返回的内容。
	 */
	void onSuccess(String s, String comId);

	/**
	 * 请求过程中出现异常时调用。
	 */
	void onError(Exception e, String comId);
}
