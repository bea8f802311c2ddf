/*
 * Gathers identifiers and capabilities of the running device: model name, build serial, a MAC
 * address with a hashed form, a persisted random UUID and whether a Dolby decoder exists. The MAC
 * lookup goes through NetUtils and tries the eth0 sysfs entry before the Wi-Fi connection info.
 * The hashed form is built from that MAC result.
 */
package com.velreren.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.common.StringUtils2;

import java.lang.reflect.Field;
import java.util.UUID;

public class DeviceUtils {

	public static String getDeviceModel() {

		String model = Build.MODEL;
		// An empty model triggers a reflective read of the same Build field, and any exception
		// there gives "-".
		if (TextUtils.isEmpty(Build.MODEL)) {
			try {
				Field field = Build.class.getField("MODEL");
				model = (String) field.get(new Build());
			} catch (Exception e) {
				model = "-";
			}

		}
		return model;

	}

	/**
	 * The device serial from Build.
	 */
	public static String getDeviceId() {
		return Build.SERIAL;
	}

	/**
	 * The eth0 MAC, else the Wi-Fi MAC, else "00:00:00:00:00:00".
	 */
	public static String getMacAddress(Context context) {
		String mac = NetUtils.getMacAddress();
		// NetUtils.getMacAddress returns "" when eth0 is unreadable, so this is where the Wi-Fi
		// lookup takes over; a null context skips it and ends in the all-zero default.
		if (TextUtils.isEmpty(mac) && context != null) {
			WifiManager wifiManager = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
			mac = wifiInfo == null ? null : wifiInfo.getMacAddress();
		}
		return TextUtils.isEmpty(mac) ? "00:00:00:00:00:00" : mac;
	}

	/**
	 * md5 of the lower-case MAC without '-', ':' and '.'.
	 */
	public static String getMd5FormatMacAddr(Context context) {
		// Example: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" before hashing, so the separator
		// style does not change the hash.
		return StringUtils2.md5(getMacAddress(context).toLowerCase()
				.replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", ""));
	}

	/**
	 * A random UUID made on first use and kept in the app's preferences.
	 */
	public static String getUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		// An empty stored value is treated like a missing one and replaced.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			// commit() writes synchronously, so a call made right after this one reads the same
			// UUID.
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * Whether the device has a Dolby (AC-3 or E-AC-3) audio decoder.
	 */
	public static boolean isDolbySupported() {
		for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos()) {
			// Encoders contribute an empty type list, so only decoders can match, and the first
			// match returns.
			for (String type : info.isEncoder() ? new String[0] : info.getSupportedTypes()) {
				if (MediaFormat.MIMETYPE_AUDIO_AC3.equals(type) || MediaFormat.MIMETYPE_AUDIO_EAC3.equals(type)) {
					return true;
				}
			}
		}
		return false;
	}

}
