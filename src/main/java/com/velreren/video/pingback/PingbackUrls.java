/*
 * Holds the pingback URL templates and the static state shared by the sender. Templates are
 * composed at class load from PingbackBase.rootUrl. The mutable fields are written by
 * PingbackManager and PingbackSender.initParams and read when each URL is built. formatUrl fills
 * each %s slot in order, so callers must pass arguments in the order written here.
 */
package com.velreren.video.pingback;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;

public final class PingbackUrls  extends PingbackBase{
	
	/**
	 * Built by PingbackSender.initParams and appended to every URL that sendUrl builds; it stays
	 * empty until then.
	 */
	public static String commonParams = "";
	
	/**
	 * Saved so sendUrl can cut this prefix off a template and put the current rootUrl in its
	 * place.
	 */
	static final String templateRoot = rootUrl;
	private static String baseUrl = rootUrl + "b?";

	/**
	 * Templates built on commonUrl start with the c1, ra and r slots, which AlbumPingback fills
	 * from the album and channel before the event's own values.
	 */
	private static String commonUrl = baseUrl + "&c1=%s&ra=%s&r=%s";
	public static final String playUrl = commonUrl + "&t=16&rt=11&ri=1&st=%s&s1=%s&e=%s";
	private static final String sendPingbackTmpUrl = commonUrl + "&t=9&rt=11&ri=1&td=%s&s1=%s&e=%s";
	private static final String sendPingbackTmpPrvUrl = commonUrl + "&t=9&rt=11&ri=1&td=%s&s1=%s&e=%s&qy_prv=%s";
	private static final String tmpPvLogUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s";
	private static final String tmpPvStatLogUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s";
	public static final String playStatUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s";
	private static final String tmpPvStatLogOfLiveUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&ichannel_name=%s";
	private static final String tmpPvStatLogOfNewsUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s";
	private static final String tmpPvStatLogOfNewsLiveUrl = commonUrl + "&t=1&s2=%s&s1=%s&e=%s&td=%s&qy_prv=%s&news_type=%s&plid=%s&ichannel_name=%s";
	private static final String tmpHeartBeatUrl = commonUrl + "&t=2&tm=%s&s1=%s&e=%s";
	private static final String tmpHeartBeatUrlPrv = commonUrl + "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s";
	public static final String heartbeatUrl = commonUrl + "&t=2&tm=%s&s1=%s&e=%s&qy_prv=%s&s2=%s&plid=%s";
	private static final String tmpPvFailUrl = commonUrl + "&t=8&s1=%s&e=%s&userip=%s&dispip=%s";
	public static final String heartbeatPrvUrl = commonUrl + "&t=8&s1=%s&e=%s&userip=%s&dispip=%s&qy_prv=%s";
	private static final String tmpPVEnd = commonUrl + "&t=13&s1=%s&e=%s";
	public static final String exitUrl = commonUrl + "&t=13&s1=%s&e=%s&qy_prv=%s";
	private static final String pvPageStartUrl = commonUrl + "&t=17&ps=%s&s1=%s&e=%s";
	public static final String pageUrl = commonUrl + "&t=17&ps=%s&s1=%s&e=%s&qy_prv=%s";
	/**
	 * errorUrl and clickUrl start from baseUrl, so their first slot is their own first parameter,
	 * e.g. e for errorUrl.
	 */
	public static final String errorUrl = baseUrl + "t=0&e=%s&s1=%s&r=%s&ec=%s&pfec=%s&errurl=%s";
	public static final String switchUrl = commonUrl + "&t=5&a=3&s1=%s&e=%s&from=%s&to=%s";
	private static final String tmpPvGetSrvTimeUrl = commonUrl + "&t=15&s1=%s&td=%s&e=%s";
	public static final String detailUrl = commonUrl + "&t=15&s1=%s&td=%s&e=%s&qy_prv=%s";
	public static final String clickUrl = baseUrl + "t=5&e=%s&r=%s&c1=%s&ra=%s&a=4";
	private static final String tmpSearchInputUrl = baseUrl + "t=5&c1=-1&s1=1&s2=6&r=6&a=0&ptype=1-2&albumid=0&e=%s&site=%s&pos=%s&target=%s&keyword=%s";
	private static final String sendPingbackDuration = baseUrl + "t=9&s1=1&s2=3&rt=3&source=%s&docIDs=%s&c1=%s&e=%s&bkt=%s&search_time=%s&r=%s&keyword=%s&first_docs=%s&second_docs=%s&time=%s&userAgent=%s&url=%s";
	private static final String tmpSearchAlbumClientUrl = baseUrl + "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-2&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s";
	private static final String tmpSearchVideoClientUrl = baseUrl + "t=5&s1=1&s2=3&rt=3&a=0&ptype=1-1&c1=%s&e=%s&bkt=%s&r=%s&keyword=%s&pos=%s&site=%s&target=%s";
	public static final String adStartUrl = commonUrl + "&t=11&ct=adstart&s1=%s&td=%s&e=%s";
	public static final String adEndUrl = commonUrl + "&t=11&ct=adend&s1=%s&td=%s&e=%s";
	public static String mapErrorCode(String code){
		// Scans the code table and returns the value at the same index; null, empty or unknown
		// codes give "", and "E000012" gives "204".
		String result = "";
		if(code != null && code != ""){
			for(int i=0; i<errorCodes.length; i++){
				if(errorCodes[i].equals(code)){
					result = errorCodeValues[i];
				}
			}
		}
		return result;
	}
	
	public static String sessionId = "";
	public static String deviceId = "";
	/**
	 * Consumed and reset to "" by PingbackManager.sendPlaybackHiccup.
	 */
	public static String pendingUserIp = "";
	public static String pendingDispIp = "";
	public static boolean dirty;
	
	public static String appVersion = "";
	public static String deviceType = "";
	public static String userId = "";
	/**
	 * Null until normalizeId first reads the eth0 MAC for the rn value.
	 */
	public static String cachedMac = null;
	public static String deviceUid = "";
	/**
	 * Null until initParams runs.
	 */
	public static String screenResolution;
	public static Context appContext = null;
	
	public static String channelId = "";
	/**
	 * The first of the three listed ids, "3121", is the default source id sent as p2.
	 */
	public static String sourceId = new String[] { "3121", "3122", "3123" }[0];
	
	/**
	 * errorCodes and errorCodeValues are parallel arrays of 38 entries each, and a code's value
	 * sits at its own index, so an entry added to one must be added to the other at the same
	 * place.
	 */
	private static String[] errorCodes = {"E000000","E000006","E000007","E000011","E000012","E000013","E000020","E000021","E000022","E000023",
    "E000025","E000026","E000027","E000028","E000029","E000030","E000031","E000033","E000034","E000035",
    "E000036","E000038","E000039","E000040","E000041","E000042","E000044","E000048","E000057","E000058",
    "E000059","E000060","E000061","E000062","E000063","E000064","E000065","E000066"};
	private static String[] errorCodeValues = {"100","201","201","201","204","315001","201","201","201","201",
		"315001","315001","315001","315001","315001","315001","100","315002","315001","315001",
		"315002","315001","315001","100","315003","315002","315002","201","315003","315003","315003","315003",
		"315003","315003","315003","315003","315003","201"};
	
	private static final String detailPageUrl = baseUrl + "t=21&r=%s&bstp=%s&c1=%s&qtcurl=%s&qpid=%s";
	
	private static final String tmpSendPingbackErrorUrl = commonUrl + "&t=5&s1=%s&e=%s&a=tvclkoffline";
	private static final String tmpSendPingbackErrorModifyUrl = commonUrl + "&t=5&s1=%s&e=%s&a=tvclkoffline&isexternal=%s";
	
	static{
		Build.MODEL.replace(" ", "-");
		new HashMap<String, String>();
		new HashMap<String, String>();
	}
}
