/*
 * Logs a TV device in to the passport service and derives the id that identifies it. initDeviceId
 * hashes a MAC address or a device name into Settings.deviceId and sets Settings.sessionKey. login
 * posts signed arguments through postRequest and maps the JSON reply to a Result.
 */
package com.velreren.user.passport.impl;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.velreren.common.SessionState;
import com.velreren.user.passport.PassportBase;
import com.velreren.user.passport.model.UserInfo;
import com.velreren.user.passport.result.Result;
import com.velreren.user.passport.result.ResultCode;
import com.velreren.user.util.Settings;
import com.velreren.user.util.StringUtils2;

import java.net.URLEncoder;

public final class TvPassport extends PassportBase {

	@SuppressLint("DefaultLocale")
	public static String initDeviceId(String macAddress, String deviceName) {
		// An id already in Settings is kept. Otherwise the MAC comes first, then the device name,
		// then a fixed placeholder address. The input is lowercased and stripped of '-', ':' and
		// '.', so "AA:BB" and "aabb" give the same id: "tv_" plus the 32-character MD5 hex.
		if (StringUtils2.isAllEmpty(Settings.deviceId)) {
			if (!StringUtils2.isAllEmpty(macAddress)) {
				macAddress = macAddress.toLowerCase().replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "");
				String machineLine = StringUtils2.md5(macAddress);
				Settings.deviceId = "tv_" + machineLine;
				Settings.sessionKey = Settings.deviceId + "_" + Settings.startTime;
				return Settings.deviceId;
			} else if (!StringUtils2.isAllEmpty(deviceName)) {
				deviceName = deviceName.toLowerCase().replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "");
				String machineLine = StringUtils2.md5(deviceName);
				Settings.deviceId = "tv_" + machineLine;
				Settings.sessionKey = Settings.deviceId + "_" + Settings.startTime;
				return Settings.deviceId;
			} else {
				String mac = "00:00:00:00:00:00";
				mac = mac.toLowerCase().replaceAll("-", "").replaceAll(":", "").replaceAll("\\.", "");
				String machineLine = StringUtils2.md5(mac);
				Settings.deviceId = "tv_" + machineLine;
			}
		}

		// The key joins the id and the start time, e.g. "tv_<hex>_12345".
		Settings.sessionKey = Settings.deviceId + "_" + Settings.startTime;
		return Settings.deviceId;
	}
	
	public Result<UserInfo> login(String macAddress, String deviceName, String agentType) {
		try {
			String urlBase = baseUrl + "apis/subaccount/login.action";
			// The signature covers the raw, unencoded arguments.
			String sign = com.velreren.sign.SignUtils.sign(macAddress, deviceName, agentType);
			// The form's values are URL-encoded, so a name with '&', '+' or other letters stays one field.
			String urlParams = String.format("macid=%s&device_name=%s&agenttype=%s&sign=%s", URLEncoder.encode(macAddress, "UTF-8"),
					URLEncoder.encode(deviceName, "UTF-8"), URLEncoder.encode(agentType, "UTF-8"), sign);
			// Appends the qyid field, which carries SessionState's session key unencoded.
			urlParams += qyidParam + SessionState.sessionKey;
			Log.d(tag, "url: " + urlBase + "?" + urlParams);
			String result = postRequest(urlBase, urlParams);
			// A null reply gives UNKNOW_FAIL. A code of "A00000" gives SUCCESS with the user, and
			// any other code gives AUTH_FAIL with no data.
			if (result != null) {
				Log.d(tag, result);
				UserInfo userInfo = JSON.parseObject(result, UserInfo.class);
				if (userInfo.code.equals("A00000")) {
					return new Result<UserInfo>(ResultCode.SUCCESS, userInfo);
				} else {
					return new Result<UserInfo>(ResultCode.AUTH_FAIL);
				}
			}
		} catch (Exception e) {
			// Every exception lands here, whether from the network, a null argument, an unparsable
			// reply or a reply with no code.
			return new Result<UserInfo>(ResultCode.NET_TIMEOUT, null);
		}
		return new Result<UserInfo>(ResultCode.UNKNOW_FAIL, null);
	}

	private String qyidParam = "&qyid=";
}
