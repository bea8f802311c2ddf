/*
 * Process-wide device state, where startTime is fixed at class load as epoch milliseconds in
 * decimal.
 */
package com.velreren.user.util;

public final class Settings {

	public static String deviceId = "";
	public static String startTime = String.valueOf(System.currentTimeMillis());
	public static String sessionKey = "";
}
