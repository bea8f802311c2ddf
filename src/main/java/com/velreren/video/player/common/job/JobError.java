/*
 * An immutable error record for a job, holding a code, a message and an optional cause. When debug
 * logging is on and a cause is given, the constructor logs the cause as a warning.
 */
package com.velreren.video.player.common.job;

import com.velreren.video.utils.LogUtils;

/**
 * 可执行任务的错误
 */
public final class JobError {
	private final String code;
	private final String message;
	private final Throwable cause;

	public JobError(String code, String msg, Throwable cause) {
		this.code = code;
		this.message = msg;
		this.cause = cause;
		if (LogUtils.mIsDebug) {
			if (cause != null) {
				LogUtils.w("JobError", "JobError(" + code + ")", cause);
			}
		}
	}

	public final String getCode() {
		return this.code;
	}

	@Override
	public final String toString() {
		return "JobError(mCode=" + this.code + ", mMessage=" + this.message
				+ ", mException=" + this.cause + ")";
	}
}
