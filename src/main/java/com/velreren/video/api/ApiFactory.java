package com.velreren.video.api;

import com.velreren.video.api.async.ExecutorFactory;
import com.velreren.video.api.async.RequestCallback;

import java.util.List;

/**
 * Hands the VRS requests their sender: send runs the request on the caller's thread, sendAsync
 * on the shared executor's pool (ExecutorFactory); the params' pairs are the request headers.
 */
public final class ApiFactory {
	private static final RequestSender sender = new RequestSender() {
		@Override
		public void send(String url, ResultListener listener, Params params, boolean isPost) {
			ExecutorFactory.getExecutor().executeSync(url, pairs(params), callback(listener), isPost);
		}

		@Override
		public void sendAsync(String url, ResultListener listener, Params params, boolean isPost) {
			ExecutorFactory.getExecutor().execute(url, pairs(params), callback(listener), isPost);
		}
	};

	public static RequestSender getRequestSender() {
		return sender;
	}

	private static List<String> pairs(Params params) {
		return params == null ? null : params.getPairs();
	}

	private static RequestCallback callback(final ResultListener listener) {
		return new RequestCallback() {
			@Override
			public String processUrl(String url) {
				return url;
			}

			@Override
			public List<String> processHeaders(List<String> headers) {
				return headers;
			}

			@Override
			public void onSuccess(String s, String comId) {
				listener.onResult(s);
			}

			@Override
			public void onError(Exception e, String comId) {
				listener.onError(e, comId);
			}
		};
	}
}
