package com.velreren.tvapi.vrs.request;

/**
 * The rewriter of the account-side record and collection requests: the VRS session's filter.
 */
public final class RewriterProvider {
	public static StatusFilter getRewriter() {
		return VrsFilter.getInstance();
	}
}
