package com.velreren.video.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class DeviceUtils {

	public static String getDeviceModel() {

		String series = Build.MODEL;
		// When MODEL is empty, retry through reflection; any failure yields "-", so the result is
		// never empty.
		if (TextUtils.isEmpty(Build.MODEL)) {
			try {
				Field field = Build.class.getField("MODEL");
				series = (String) field.get(new Build());
			} catch (Exception e) {
				series = "-";
			}

		}
		return series;

	}

}
