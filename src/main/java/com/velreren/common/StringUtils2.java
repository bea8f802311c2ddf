/*
 * Static string helpers, used by device-id derivation: a check that a set of strings is all empty,
 * and an MD5 hex digest.
 */
package com.velreren.common;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Locale;

public final class StringUtils2 {

	/**
	 * Returns true for a null array or when every element is null or zero-length, so
	 * isAllEmpty("", null) is true and isAllEmpty("", "x") is false.
	 */
	public static boolean isAllEmpty(final String... text) {
		if (text == null)
			return true;
		for (String string : text) {
			if (string != null && string.length() > 0)
				return false;
		}

		return true;
	}

	/**
	 * Hashes the UTF-8 bytes and writes each byte as two lowercase hex digits, padding single
	 * digits with 0 (0x0a gives "0a"), giving 32 characters; any exception, including a null
	 * input, yields an empty string.
	 */
	public static String md5(String input) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(input.getBytes("UTF-8"));

			byte[] bytes = digest.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < bytes.length; i++) {
				if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
					hex.append("0").append(
							Integer.toHexString(0xFF & bytes[i]));
				} else {
					hex.append(Integer
							.toHexString(0xFF & bytes[i]));
				}
			}
			return hex.toString();
		} catch (Exception e) {

		}
		return "";
	}

	private static StringBuilder formatBuffer = new StringBuilder();

	static {
		new Formatter(formatBuffer, Locale.getDefault());
	}
}
