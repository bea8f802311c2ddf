package com.velreren.tvapi.vrs.request;

import com.velreren.video.api.RequestRewriter;

/**
 * A rewriter that also tells whether its session is available; a request failing while it is not
 * reports code A00005.
 */
public interface StatusFilter extends RequestRewriter {
	boolean isAvailable();
}
