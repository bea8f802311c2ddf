package com.velreren.video.api;

import com.velreren.video.api.async.ExecutorFactory;
import com.velreren.video.api.async.RequestExecutor;

/**
 * Pingback接口。
 * 提供基于ApiCallback的回调。单例实现。
 */
public final class PingbackApi extends com.velreren.a.a.e implements Pingable {
	/**
	 * Singleton instance of this class.
	 */
	private final static PingbackApi INSTANCE = new PingbackApi();

	/**
	 * 返回PingbackApi独立单例。
	 *
	 * @return PingbackApi的单例
	 */
	public static PingbackApi getInstance() {
		// Built during class initialization, so every caller shares one executor.
		return INSTANCE;
	}

	/**
	 * 单例模式冻结构造函数。
	 */
	private PingbackApi() {
	}

	/**
	 * 发送Pingback请求。
	 *
	 * @param callback 为方法执行的回调接口
	 * @param url      为Pingback的URL地址
	 */
	@Override
	public void ping(ApiCallback callback, String url) {
		// Checked before anything is queued, so a null callback never reaches the executor.
		if (callback == null) {
			throw new NullPointerException("A callback is needed for PingbackApi call().");
		}

		// Starts with no headers. PingbackCallback keeps the URL unchanged and returns null
		// headers.
		caller.execute(url, null, new PingbackCallback(callback, url), false);
	}

	/**
	 * 异步请求工具。
	 */
	private RequestExecutor caller = ExecutorFactory.create("PingbackApi");
}
