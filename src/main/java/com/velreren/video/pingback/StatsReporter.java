package com.velreren.video.pingback;

/**
 * Sends the click pingback: event id, tv id, album channel and the value clicked (the definition
 * of a definition switch).
 */
public final class StatsReporter extends PingbackSender {
	public void sendPingback(String r, String c1, String ra, String e) {
		sendUrl(formatUrl(PingbackUrls.clickUrl, e, r, c1, ra));
	}
}
