/*
 * Reports playback, ad, seek and error events for an album as pingback URLs. Each public method
 * orders its arguments to match one template in PingbackUrls, sendInternal prepends three album
 * and channel values, and the inherited PingbackSender methods format, complete and send the URL.
 * The arguments must be passed in the order of the template's %s slots, so reordering one shifts
 * every later field.
 */
package com.velreren.video.pingback;

import com.velreren.tvapi.tv2.model.Album;

public final class AlbumPingback extends PingbackSender
{
	public static void sendPlayerAuth(Album album, String st, String s1, String e) {
		sendInternal(PingbackUrls.playUrl, album, st, s1, e);
	}
	public static void sendPlayerInitialize(Album album, String s1, long td, String qyPrv, String e) {
		sendInternal(PingbackUrls.detailUrl, album, s1, String.valueOf(td), e, qyPrv);
	}
	public static void sendMovieStart(Album album, String s2, String s1, long td, String qyPrv, String e) {
		sendInternal(PingbackUrls.playStatUrl, album, s2, s1, e, String.valueOf(td), qyPrv);
	}
	public static void sendPlaybackTiming(Album album, int tm, String s1, String qyPrv, String e, String s2) {
		// heartbeatUrl ends with a plid slot; passing null fills it with an empty value, since
		// formatUrl encodes null as "".
		sendInternal(PingbackUrls.heartbeatUrl, album, String.valueOf(tm), s1, e, qyPrv, s2, null);
	}
		public static void sendPlaybackFinish(Album album, String s1, String qyPrv, String e) {
			sendInternal(PingbackUrls.exitUrl, album, s1, e, qyPrv);
	}


	public static void sendUserQuit(Album album, int ps, String s1, String qyPrv, String e) {
		sendInternal(PingbackUrls.pageUrl, album, String.valueOf(ps), s1, e, qyPrv);
	}
	

		public static void sendPlaybackHiccup(Album album, String s1, String userIp,String dispIp,String qyPrv,String e) {
			sendInternal(PingbackUrls.heartbeatPrvUrl, album, s1, e, userIp, dispIp, qyPrv);
		}

	// Prepends the album's channel id, the current channel id and the album's tvQid to the URL parameters.
	private static void sendInternal(String urlTemplate, Album album,
			String... params) {
		// With no album nothing is sent, because the three leading slots come from it.
		if (album == null) {
			return;
		}
		
		Object[] finalParams = null;
		
		if (params != null) {
			// The three prepended values fill the c1, ra and r slots that every template built on
			// commonUrl starts with; for playUrl the array becomes chnId, channelId, tvQid, st,
			// s1, e.
			finalParams = new Object[params.length + 3];
			finalParams[0] = String.valueOf(album.chnId);
			finalParams[1] = PingbackUrls.channelId;
			finalParams[2] = album.tvQid;
			
			for (int i = 0; i < params.length; i++) {
				finalParams[i + 3] = params[i];
			}
		} else {
			finalParams = params;
		}
		
		String finalUrl = formatUrl(urlTemplate, finalParams);
		sendUrl(finalUrl);
	}

	
	public static void sendUserSeek(Album album, String s1, String from, String to, String e) {
			sendInternal(PingbackUrls.switchUrl, album,s1,e,from,to);
	}
	
	public static void sendAdStart(Album album, String tm,
			long td, String qpid) {
		sendInternal(PingbackUrls.adStartUrl, album, tm, String.valueOf(td),qpid);

	}
	public static void sendAdEnd(Album album, String tm,
			long td, String qpid) {

		sendInternal(PingbackUrls.adEndUrl, album, tm,String.valueOf(td),qpid);
	}

	public static void sendPlayerError(String s1, String r, String ec,String pfec, String errUrl, String e){
		// Errors need no album: errorUrl starts from baseUrl, so its slots begin with e and
		// nothing is prepended.
		reportError(e, s1, r, ec, pfec, errUrl);
	}

}
