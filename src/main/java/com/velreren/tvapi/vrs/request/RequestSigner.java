package com.velreren.tvapi.vrs.request;

import com.velreren.util.SignUtils;

/**
 * Signs the keepalive and VIP-check requests: md5 of the values and the sign key.
 */
public final class RequestSigner {
	/** A placeholder: the service's key is not part of this SDK. */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	public static String signKeepalive(String authcookie, String deviceId, String tvId) {
		return SignUtils.md5(authcookie + "|" + deviceId + "|" + tvId + "|" + SIGN_KEY);
	}

	public static String signVipCheck(String authcookie) {
		return SignUtils.md5(authcookie + "|" + SIGN_KEY);
	}
}
