package com.velreren.video.api;

/**
 * API请求发送接口。
 */
public interface RequestSender {
	/**
	 *
	 * @param url      请求地址
	 * @param listener 内部数据回调监听（包括成功获取数据时的解析保存和失败时的处理）
	 * @param params   扩展参数，NULL则不用处理该参数
	 * @param isPost   请求方式：true表示POST，false表示GET
	 */
	void send(String url, ResultListener listener, final Params params, boolean isPost);

	/**
	 *
	 * @param url      请求地址
	 * @param listener 内部数据回调监听（包括成功获取数据时的解析保存和失败时的处理）
	 * @param params   扩展参数，NULL则不用处理该参数
	 * @param isPost   请求方式：true表示POST，false表示GET
	 */
	void sendAsync(String url, ResultListener listener, final Params params, boolean isPost);
}
