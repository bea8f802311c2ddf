package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 设备鉴权结果: the session's API key and auth id, the hide flag and the device's IP as the server
 * sees it.
 */
public class ApiResultDeviceCheck extends ApiResult {
	public DeviceCheck data;

	public static class DeviceCheck {
		public String apiKey = "";
		public String authId = "";
		public String hide = "";
		public String ip = "";
	}
}
