package com.velreren.video.api;

import java.util.List;

/**
 * API调用请求处理接口定义。
 */
public interface RequestProcessor
{
	/**
	 * 用于替换或重新构建URL请求地址。
	 *
	 * @param url 为请求地址
	 *
	 * @return 新的请求地址
	 */
	String processUrl(String url);

	/**
	 * 对请求头进行处理。
	 *
	 * @param headers 请求时的HTTP头参数集
	 *
	 * @return 处理后的请求头
	 */
	List<String> processHeaders(List<String> headers);
}
