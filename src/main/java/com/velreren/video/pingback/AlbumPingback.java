package com.velreren.video.pingback;

import com.velreren.tvapi.tv2.model.Album;

public final class AlbumPingback extends PingbackSender
{
	public static void sendAlbumPlay(Album album, String tm, String k, String qpid) {
		sendInternal(PingbackUrls.playUrl, album, tm, k, qpid);
	}
	public static void sendAlbumDuration(Album album, String tm, long subt, String cs1, String qpid) {
		sendInternal(PingbackUrls.detailUrl, album, tm, String.valueOf(subt), qpid, cs1);
	}
	public static void sendAlbumFinish(Album album, String e, String tm, long td, String k, String qpid) {
		sendInternal(PingbackUrls.playStatUrl, album, e, tm, qpid, String.valueOf(td), k);
	}
	public static void sendAlbumEvent(Album album, int seturl, String actionname, String a, String k, String recommendPath) {
		// The trailing null becomes an empty plid value, which gives the nine arguments
		// heartbeatUrl expects.
		sendInternal(PingbackUrls.heartbeatUrl, album, String.valueOf(seturl), actionname, k, a, recommendPath, null);
	}
		public static void sendAlbumExit(Album album, String actionname, String k, String qpid) {
			sendInternal(PingbackUrls.exitUrl, album, actionname, qpid, k);
	}


	public static void sendAlbumRecommend(Album album, int isContent, String actionname, String k, String qpid) {
		sendInternal(PingbackUrls.pageUrl, album, String.valueOf(isContent), actionname, qpid, k);
	}
	

		public static void sendAlbumStart(Album album, String tm, String pRefer,String qpid,String k,String search) {
			sendInternal(PingbackUrls.heartbeatPrvUrl, album, tm, search, pRefer, qpid, k);
		}

	// Prepends the album's channel id, the current channel id and the album's tvQid to the URL parameters.
	private static void sendInternal(String urlTemplate, Album album,
			String... params) {
		// A null album drops the pingback without sending.
		if (album == null) {
			return;
		}
		
		Object[] finalParams = null;
		
		if (params != null) {
			// Three fixed values come before the caller's parameters, e.g. two params make a
			// five-element array. Each template's first three %s must be c1, ra and r.
			finalParams = new Object[params.length + 3];
			finalParams[0] = String.valueOf(album.chnId);
			finalParams[1] = PingbackUrls.channelId;
			finalParams[2] = album.tvQid;
			
			for (int i = 0; i < params.length; i++) {
				finalParams[i + 3] = params[i];
			}
		} else {
			// With a null array, formatUrl sends the template unformatted.
			finalParams = params;
		}
		
		String finalUrl = formatUrl(urlTemplate, finalParams);
		sendUrl(finalUrl);
	}

	
	public static void sendAlbumSearch(Album album, String tm, String w, String h, String qpid) {
			sendInternal(PingbackUrls.switchUrl, album,tm,qpid,w,h);
	}
	
	public static void sendAdStart(Album album, String tm,
			long td, String qpid) {
		sendInternal(PingbackUrls.adStartUrl, album, tm, String.valueOf(td),qpid);

	}
	public static void sendAdEnd(Album album, String tm,
			long td, String qpid) {

		sendInternal(PingbackUrls.adEndUrl, album, tm,String.valueOf(td),qpid);
	}

	public static void sendSearch(String k, String qc_1, String errorCode,String qc, String qpid, String tm){
		// Arguments are passed in a different order than their names suggest. This order decides
		// which errorUrl field each value fills.
		reportError(tm, k, qc_1, errorCode, qc, qpid);
	}

}
