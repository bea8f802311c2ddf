/*
 * Static fields shared by every caller: the device id, the class-load time in milliseconds, and
 * the session key.
 */
package com.velreren.common;

public final class SessionState {

	public static String deviceId = "";

	public static String launchTime = String.valueOf(System
			.currentTimeMillis());

	public static String sessionKey = "";
}
