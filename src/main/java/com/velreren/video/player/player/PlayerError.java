/*
 * Turns player error codes into readable names for logs and messages; codes with no name come back
 * as their text.
 */
package com.velreren.video.player.player;

public class PlayerError {

	public static final int ERROR_NATIVEPLAYER_BLOCK = -65534;
	public static final int ERROR_CANNOT_PLAY = -65533;

	public static final int NATIVE_PLAYER_ERROR = -2147483647;
	public static final int AUTH_ERROR = -2147483645;
	public static final int DATA_ERROR = -2147483644;

	/**
	 * A null input gives null. A non-numeric string such as "abc" comes back unchanged, and a
	 * numeric one is looked up by its number.
	 */
	public static String getWhatDescription(String error) {
		if (error == null) {
			return null;
		} else {
			try {
				return getWhatDescription(Integer.parseInt(error));
			} catch (NumberFormatException e) {
				return String.valueOf(error);
			}
		}
	}

	public static String getWhatDescription(int error) {
		switch (error) {
		case NATIVE_PLAYER_ERROR:
			return "NATIVE_PLAYER_ERROR";
		case AUTH_ERROR:
			return "AUTH_ERROR";
		case DATA_ERROR:
			return "DATA_ERROR";
		default:
			return String.valueOf(error);
		}
	}

	/**
	 * A null extra gets no special case: parseInt throws, and null comes back as it is.
	 */
	public static String getExtraDescription(String extra) {
		try {
			int value = Integer.parseInt(extra);
			switch (value) {
			case ERROR_NATIVEPLAYER_BLOCK:
				return "ERROR_NATIVEPLAYER_BLOCK";

			case ERROR_CANNOT_PLAY:
				return "ERROR_CANNOT_PLAY";

			default:
				break;
			}
			return extra;
		} catch (NumberFormatException e) {
			return extra;
		}
	}
}
