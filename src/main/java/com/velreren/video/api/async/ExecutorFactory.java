/*
 * Holds one shared executor, built when the class loads, whose requests all go through
 * SimpleClient.get.
 */
package com.velreren.video.api.async;

import com.velreren.video.api.call.SimpleClient;

import java.util.List;

/**
 * 请求执行器工厂：getExecutor返回共享的执行器，请求通过SimpleClient的HTTP GET发送。
 */
public final class ExecutorFactory {
	private static final RequestExecutor executor = new AsyncRequester("TVApi") {
		@Override
		protected String sendRequest(String url, List<String> headers, boolean isPost) throws Exception {
			return SimpleClient.get(url, headers);
		}

		@Override
		protected String getTag() {
			return "TVApi";
		}
	};

	public static RequestExecutor getExecutor() {
		return executor;
	}
}
