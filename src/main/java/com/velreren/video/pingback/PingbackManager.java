package com.velreren.video.pingback;

import android.content.Context;

import com.velreren.tvapi.tv2.model.Album;

import java.util.UUID;

public final class PingbackManager {

	private StatsReporter statsSender;
	private AlbumPingback albumPingback;

	/**
	 * Created when the class loads, so the null check in getInstance never runs.
	 */
	private static PingbackManager instance = new PingbackManager();

	public static PingbackManager getInstance() {
		if (instance == null) {
			instance = new PingbackManager();
		}
		return instance;
	}

	/**
	 * Dashes are removed, so the 36-character UUID text becomes 32 hex characters.
	 */
	public static String generateUuid() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("-", "");
	}

	public static String getSessionId() {
		return PingbackUrls.sessionId;
	}

	public static String getDeviceId() {
		return PingbackUrls.deviceId;
	}

	/**
	 * Rebuilds the shared query string at once, because the user id is built into
	 * PingbackUrls.commonParams as pu.
	 */
	public static void setUserId(String userId) {
		PingbackUrls.userId = userId;
		PingbackSender.initParams();
	}

	private PingbackManager() {
		statsSender = null;
		albumPingback = null;

		statsSender = new StatsReporter();
		albumPingback = new AlbumPingback();
	}

	/**
	 * Only stores the values. commonParams is built later by PingbackSender.initParams, so call
	 * init before setUserId or v and dt stay empty.
	 */
	public static void init(Context context, String appVersion, String deviceType, String sourceId) {
		PingbackUrls.appContext = context;
		PingbackUrls.dirty = false;
		PingbackUrls.appVersion = appVersion;
		PingbackUrls.deviceType = deviceType;
		PingbackUrls.sourceId = sourceId;
	}
	

	public final void sendPingback(String templateUrl, String e, String qpid, String tm) {
		statsSender.sendPingback(templateUrl, e, qpid, tm);
	}
	public final void sendAlbumPlay(Album album, String tm, String k, String qpid) {
		albumPingback.sendAlbumPlay(album, tm, k, qpid);
	}	
	public final void sendAlbumDuration(Album album, String tm, long subt, String cs, String qpid) {
		albumPingback.sendAlbumDuration(album, tm, subt, cs, qpid);
	}	
	public final void sendAlbumFinish(Album album, String e, String tm, long td, String k, String qpid) {
		albumPingback.sendAlbumFinish(album, e, tm, td, k, qpid);
	}	
	public final void sendAlbumEvent(Album album, int source, String tm, String type, String qpid, String value) {
		albumPingback.sendAlbumEvent(album, source, tm, type, qpid, value);
	}
	public final void sendAlbumExit(Album album, String tm, String k, String qpid) {
		// Sends with the pending refer and search values, then clears them so each goes out only
		// once.
		albumPingback.sendAlbumStart(album, tm, PingbackUrls.pendingRefer, PingbackUrls.pendingSearch, k, qpid);
		PingbackUrls.pendingRefer = "";
		PingbackUrls.pendingSearch = "";
	}	
	public final void sendAlbumStart(Album album, String tm, String refer, String search) {
		albumPingback.sendAlbumExit(album, tm, refer, search);
	}
	public final void sendAlbumRecommend(Album album, int source, String tm, String type, String qpid){
		albumPingback.sendAlbumRecommend(album, source, tm, type, qpid);
	}
	public final void sendSearch(String from, String q, String errorCode, String qc, String qpid) {
		String pfec = "";
		// A search whose error code has no entry in PingbackUrls gets the empty default and is not
		// sent.
		if((pfec=PingbackUrls.mapErrorCode(errorCode)) != ""){
			albumPingback.sendSearch(from, q, pfec, errorCode, qc, qpid);
		}
	}
	public final void sendAlbumSize(Album album, String tm, int width, int height, String qpid) {
		albumPingback.sendAlbumSearch(album, tm, String.valueOf(width), String.valueOf(height), qpid);
	}
	public final void sendAdStart(Album album, String tm, long td, String qpid) {
		albumPingback.sendAdStart(album, tm, td, qpid);
	}
	public final void sendAdEnd(Album album, String tm, long td, String qpid) {
		albumPingback.sendAdEnd(album, tm, td, qpid);
	}
	

	public static void setChannelId(int channelId) {
		// Stored as text because AlbumPingback puts it straight into the ra parameter.
		PingbackUrls.channelId = String.valueOf(channelId);
	}
	
	
}
