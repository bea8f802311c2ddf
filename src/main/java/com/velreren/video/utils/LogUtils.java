package com.velreren.video.utils;

import android.util.Log;

/**
 * Log over android.util.Log. d and i print only while debug is on; w and e always print.
 */
public class LogUtils {
	public static boolean mIsDebug = false;

	public static void setDebug(boolean debug) {
		mIsDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (mIsDebug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (mIsDebug) {
			Log.d(tag, msg, tr);
		}
	}

	public static void i(String tag, String msg) {
		if (mIsDebug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
