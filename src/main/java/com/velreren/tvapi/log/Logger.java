/*
 * Console logging gated by one debug flag; setDebug also sets the video API logger, so both follow
 * that flag.
 */
package com.velreren.tvapi.log;

public final class Logger {

	private static boolean debugEnabled = false;

	public static void setDebug(boolean debug) {
		debugEnabled = debug;
		com.velreren.video.api.log.Logger.setEnabled(debug);
	}

	/**
	 * Prints "DEBUG(tag): msg" and a newline only while enabled; msg must then be non-null.
	 */
	public static void log(String tag, Object msg) {
		if (debugEnabled) {
			System.out.printf("DEBUG(%s): %s", tag, msg.toString()).println();
		}
	}

	public static void logError(String tag, Object msg) {
		if (debugEnabled) {
			System.out.printf("ERROR(%s): %s", tag, msg.toString()).println();
		}
	}
}
