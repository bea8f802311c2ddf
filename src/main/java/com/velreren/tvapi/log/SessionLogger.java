package com.velreren.tvapi.log;

/**
 * The session log of the TV API: ApiRequest records each device check, push and play check that
 * succeeds and every request that fails; each record is numbered in the debug log.
 */
public final class SessionLogger {
	private static int records = 0;

	public static synchronized void record() {
		records++;
		Logger.log("SessionLogger", "record #" + records);
	}
}
