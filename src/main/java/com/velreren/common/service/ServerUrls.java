/*
 * Holds the base URL that request paths are built on, and switches it between a default and a
 * partner service host through selectHost.
 */
package com.velreren.common.service;

import com.velreren.common.StringUtils2;

public class ServerUrls {
	/**
	 * Starts on the default host until selectHost chooses another.
	 */
	private static String baseUrl = "http://serv.vip.videoservice.example/";

	// The request URLs are assembled here but not kept
	static {
		String qrCodeUrl = baseUrl
				+ "agent/tvQRCode.action?pid=PID_PLACEHOLDER&version=1.0&platform=PLATFORM_PLACEHOLDER&fc=%s&width=%s&ut=%s&sign=%s&TV_UUID=%s&P00001=%s";
		String ORDER_PREVIEW = baseUrl
				+ "order/preview.action?pid=PID_PLACEHOLDER&TV_UUID=%s";
	}

	/**
	 * Only an exact, case-sensitive match on the partner host name selects the partner base; null,
	 * empty or any other value restores the default base.
	 */
	public static void selectHost(String host) {
		if (StringUtils2.isAllEmpty(host)
				|| !host.equals("partnertv.example")) {
			baseUrl = "http://serv.vip.videoservice.example/";
			String qrCodeUrl = baseUrl
					+ "agent/tvQRCode.action?pid=PID_PLACEHOLDER&version=1.0&platform=PLATFORM_PLACEHOLDER&fc=%s&width=%s&ut=%s&sign=%s&TV_UUID=%s&P00001=%s";
			String ORDER_PREVIEW = baseUrl
					+ "order/preview.action?pid=PID_PLACEHOLDER&TV_UUID=%s";
			return;
		}

		baseUrl = "http://serv.vip.partnertv.example/";
		String qrCodeUrl = baseUrl
				+ "agent/tvQRCode.action?pid=PID_PLACEHOLDER&version=1.0&platform=PLATFORM_PLACEHOLDER&fc=%s&width=%s&ut=%s&sign=%s&TV_UUID=%s&P00001=%s";
		String ORDER_PREVIEW = baseUrl
				+ "order/preview.action?pid=PID_PLACEHOLDER&TV_UUID=%s";
	}
}
