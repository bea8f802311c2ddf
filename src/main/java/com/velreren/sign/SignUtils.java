package com.velreren.sign;

import com.velreren.common.StringUtils2;

public final class SignUtils {

	/**
	 * Placeholder for the passport sign key; the real key is not part of this code.
	 */
	private static final String SIGN_KEY = "YOUR_PASSPORT_SIGN_KEY";

	private SignUtils() {
	}

	/**
	 * Sign of a passport login: md5 of the values and the sign key, joined by '|'.
	 */
	public static String sign(String macAddress, String deviceName, String agentType) {
		return StringUtils2.md5(macAddress + "|" + deviceName + "|" + agentType + "|" + SIGN_KEY);
	}
}
