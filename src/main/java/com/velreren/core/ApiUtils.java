package com.velreren.core;

import com.velreren.tvapi.vrs.request.DefaultRequest;
import com.velreren.tvapi.vrs.request.M3u8Request;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.request.ResultParser;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;

/**
 * Builds the VRS requests: a URL builder, an optional rewriter, the result class and a name for
 * the log.
 */
public final class ApiUtils {

	/**
	 * A request whose reply ResultParser reads (plain JSON, or the special replies it knows).
	 */
	public static <T extends ApiResult> RequestExecutor<T> createRequest(RequestInvoker invoker,
			RequestRewriter rewriter, Class<T> resultClass, String name) {
		return new ResultParser<T>(invoker, rewriter, resultClass, name);
	}

	/**
	 * A record or collection request; the flag marks the list queries.
	 */
	public static <T extends ApiResult> RequestExecutor<T> registerRequest(RequestInvoker invoker,
			RequestRewriter rewriter, Class<T> resultClass, String name, boolean cacheList) {
		return new DefaultRequest<T>(invoker, rewriter, resultClass, name, cacheList);
	}

	/**
	 * A play-address request; the flag turns on signing the returned addresses.
	 */
	public static <T extends ApiResult> RequestExecutor<T> createPlayRequest(RequestInvoker invoker,
			RequestRewriter rewriter, Class<T> resultClass, String name, boolean signUrls) {
		return new M3u8Request<T>(invoker, rewriter, resultClass, name, signUrls);
	}
}
