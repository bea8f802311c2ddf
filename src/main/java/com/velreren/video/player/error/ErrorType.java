package com.velreren.video.player.error;

/**
 * The kind of a PlayerError; Detail tells the errors of one kind apart.
 */
public enum ErrorType {
	ACCOUNT_ERROR;

	public enum Detail {
		ACCOUNT_ERROR_LOGIN_EXPIRED
	}
}
