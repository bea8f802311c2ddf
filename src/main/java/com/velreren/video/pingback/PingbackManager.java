/*
 * Keeps one shared instance that forwards player, ad and stats events to AlbumPingback and
 * StatsReporter, plus static setters that write the shared state in PingbackUrls used to build
 * each URL. init stores the context, app version, device type and source id but does not build the
 * common parameters. setUserId builds them by calling PingbackSender.initParams, so it must run
 * after init and before events are sent, or URLs go out without the common parameter block.
 */
package com.velreren.video.pingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;

import java.util.UUID;

public final class PingbackManager {

	private StatsReporter statsSender;
	private AlbumPingback albumPingback;

	/**
	 * Created eagerly when the class loads, so getInstance returns it directly.
	 */
	private static PingbackManager instance = new PingbackManager();

	public static PingbackManager getInstance() {
		if (instance == null) {
			instance = new PingbackManager();
		}
		return instance;
	}

	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		// A random UUID with its hyphens removed, giving 32 hex characters.
		return uuid.toString().replaceAll("-", "");
	}

	public static String getSessionId() {
		return PingbackUrls.sessionId;
	}

	public static String getDeviceId() {
		return PingbackUrls.deviceId;
	}

	public static void setUserId(String userId) {
		PingbackUrls.userId = userId;
		// Rebuilds PingbackUrls.commonParams so the new user id appears as pu in later URLs; a
		// device uid already set is kept.
		PingbackSender.initParams();
	}

	private PingbackManager() {
		statsSender = null;
		albumPingback = null;

		statsSender = new StatsReporter();
		albumPingback = new AlbumPingback();
	}

	public static void init(Context context, String appVersion, String deviceType, String sourceId) {
		PingbackUrls.appContext = context;
		// The context stored here is what initParams later reads for the Wi-Fi MAC fallback and
		// the screen size.
		PingbackUrls.dirty = false;
		PingbackUrls.appVersion = appVersion;
		PingbackUrls.deviceType = deviceType;
		PingbackUrls.sourceId = sourceId;
	}
	

	public final void sendPingback(String r, String c1, String ra, String e) {
		statsSender.sendPingback(r, c1, ra, e);
	}
	public final void sendPlayerAuth(Album album, String st, String s1, String e) {
		albumPingback.sendPlayerAuth(album, st, s1, e);
	}	
	public final void sendPlayerInitialize(Album album, String s1, long td, String qyPrv, String e) {
		albumPingback.sendPlayerInitialize(album, s1, td, qyPrv, e);
	}	
	public final void sendMovieStart(Album album, String s2, String s1, long td, String qyPrv, String e) {
		albumPingback.sendMovieStart(album, s2, s1, td, qyPrv, e);
	}	
	public final void sendPlaybackTiming(Album album, int tm, String s1, String qyPrv, String e, String s2) {
		albumPingback.sendPlaybackTiming(album, tm, s1, qyPrv, e, s2);
	}
	public final void sendPlaybackHiccup(Album album, String s1, String qyPrv, String e) {
		// Sends with the pending user and display IPs, then clears them so each goes out only
		// once.
		albumPingback.sendPlaybackHiccup(album, s1, PingbackUrls.pendingUserIp, PingbackUrls.pendingDispIp, qyPrv, e);
		PingbackUrls.pendingUserIp = "";
		PingbackUrls.pendingDispIp = "";
	}	
	public final void sendPlaybackFinish(Album album, String s1, String qyPrv, String e) {
		albumPingback.sendPlaybackFinish(album, s1, qyPrv, e);
	}
	public final void sendUserQuit(Album album, int ps, String s1, String qyPrv, String e){
		albumPingback.sendUserQuit(album, ps, s1, qyPrv, e);
	}
	public final void sendPlayerError(String s1, String r, String pfec, String errUrl, String e) {
		// pfec is mapped through the table in PingbackUrls, e.g. "E000013" gives ec "315001", and
		// both codes are sent.
		String ec = "";
		// An error whose code has no entry in PingbackUrls gets the empty default and is not
		// sent.
		if((ec=PingbackUrls.mapErrorCode(pfec)) != ""){
			albumPingback.sendPlayerError(s1, r, ec, pfec, errUrl, e);
		}
	}
	public final void sendUserSeek(Album album, String s1, int from, int to, String e) {
		// Seek positions are turned into decimal strings for the from and to parameters.
		albumPingback.sendUserSeek(album, s1, String.valueOf(from), String.valueOf(to), e);
	}
	public final void sendAdStart(Album album, String tm, long td, String qpid) {
		albumPingback.sendAdStart(album, tm, td, qpid);
	}
	public final void sendAdEnd(Album album, String tm, long td, String qpid) {
		albumPingback.sendAdEnd(album, tm, td, qpid);
	}
	

	public static void setChannelId(int channelId) {
		// Stored as a string and sent as the ra value, right after each album's own channel id.
		PingbackUrls.channelId = String.valueOf(channelId);
	}
	
	
}
