package com.velreren.video.pingback;

/**
 * The root of every pingback URL, "http://<host>/". setHost chooses the host.
 */
public class PingbackBase {
	protected static String rootUrl = "http://proxy-gateway.example/";

	public static void setHost(String host) {
		rootUrl = "http://" + host + "/";
	}
}
