/*
 * Derives a device id once per process by hashing a normalized hardware address with MD5 and
 * prefixing "tv_". It stores the id in SessionState together with a session key built from the id
 * and the launch time.
 */
package com.velreren.common.service.device;

import com.velreren.common.service.ServerUrls;
import com.velreren.common.SessionState;
import com.velreren.common.StringUtils2;

public final class DeviceIdGenerator extends ServerUrls {
	public static String generateDeviceId(String mac,
			String bluetooth) {
		// A non-empty cached id skips derivation, so later calls ignore their arguments.
		if (StringUtils2.isAllEmpty(SessionState.deviceId)) {
			// MAC wins over Bluetooth; normalization lowercases the address and strips '-', ':'
			// and '.', so "AA-BB:CC" and "aa.bb.cc" hash alike.
			if (!StringUtils2.isAllEmpty(mac)) {
				SessionState.deviceId = "tv_"
						+ StringUtils2.md5(mac.toLowerCase()
								.replaceAll("-", "").replaceAll(":", "")
								.replaceAll("\\.", ""));
				SessionState.sessionKey = SessionState.deviceId
						+ "_" + SessionState.launchTime;
				return SessionState.deviceId;
			}

			if (!StringUtils2.isAllEmpty(bluetooth)) {
				SessionState.deviceId = "tv_"
						+ StringUtils2.md5(bluetooth.toLowerCase()
								.replaceAll("-", "").replaceAll(":", "")
								.replaceAll("\\.", ""));
				SessionState.sessionKey = SessionState.deviceId
						+ "_" + SessionState.launchTime;
				return SessionState.deviceId;
			}

			// With neither address given, a fixed fallback address is hashed, so all such devices
			// share one id.
			SessionState.deviceId = "tv_"
					+ StringUtils2.md5("00:00:00:00:00:00".toLowerCase()
							.replaceAll("-", "").replaceAll(":", "")
							.replaceAll("\\.", ""));
		}

		// The session key is the id, "_" and the launch millis, and it is refreshed on every call.
		SessionState.sessionKey = SessionState.deviceId
				+ "_" + SessionState.launchTime;
		return SessionState.deviceId;
	}
}
