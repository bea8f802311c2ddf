/*
 * String helpers: an MD5 hex digest, a null default and an emptiness check across several values.
 */
package com.velreren.user.util;

import java.security.MessageDigest;
import java.util.Formatter;
import java.util.Locale;

public final class StringUtils2 {

	private static StringBuilder buffer = new StringBuilder();

	static {
		new Formatter(buffer, Locale.getDefault());
	}

	public static String md5(final String text) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(text.getBytes("UTF-8"));
			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				// A byte below 0x10 gives one hex digit, so a '0' is prepended, e.g. 0x0a becomes
				// "0a", which keeps the digest at 32 lowercase characters.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
			}
			return md5StrBuff.toString();
		} catch (Exception e) {
			// Any failure, including null text, yields an empty string instead of an exception.
			return "";
		}
	}

	public static String defaultIfNull(String source, String defaultValue) {
		// Only null is replaced, so an empty source comes back unchanged.
		if (source == null) {
			return defaultValue;
		} else {
			return source;
		}
	}

	public static boolean isAllEmpty(String... strs) {
		if (strs == null) {
			return true;
		}

		// The result is true for a null array, no arguments, or elements that are all null or
		// empty. isAllEmpty(null, "", "x") is false because of "x".
		for (String str : strs) {
			if (str != null && !str.isEmpty()) {
				return false;
			}
		}

		return true;
	}

}
