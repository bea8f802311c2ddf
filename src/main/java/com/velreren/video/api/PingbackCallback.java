/*
 * Passes a request's outcome on to an ApiCallback. Success calls its no-argument onSuccess and
 * logs a line, failure forwards the exception, and the comId tag is ignored.
 */
package com.velreren.video.api;

import com.velreren.video.api.async.RequestCallback;
import com.velreren.video.api.log.Logger;

import java.util.List;

final class PingbackCallback implements RequestCallback {
	private ApiCallback callback;

	private String url;

	PingbackCallback(ApiCallback callback, String url) {
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onSuccess(String data, String comId) {
		callback.onSuccess();
		Logger.log("Pingback", "Done.");
	}

	@Override
	public void onError(Exception exception, String comId) {
		callback.onError(exception);
	}

	@Override
	public List<String> processHeaders(List<String> headers) {
		// Returning null means AsyncRequester passes null headers on to sendRequest, and its
		// header logging skips them.
		return null;
	}

	@Override
	public String processUrl(String url) {
		return url;
	}
}
