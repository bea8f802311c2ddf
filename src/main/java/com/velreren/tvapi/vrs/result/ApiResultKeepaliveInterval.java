package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * 心跳: the interval (seconds) between keepalives, and the sign of a VIP check.
 */
public class ApiResultKeepaliveInterval extends ApiResult {
	public String sign = "";
	public Interval data;

	public static class Interval {
		public int interval;
	}
}
