/*
 * Holds the base URLs of the service hosts as static fields and lets setDomain switch them between
 * the default hosts and the partner hosts. Request builders read these fields when they build a
 * URL, so a URL takes the hosts that are current at the moment it is built, and an earlier URL
 * keeps its old host. The fields are neither volatile nor guarded by a lock, so a switch made on
 * one thread has no ordering with reads on other threads. setDomain is the only method, and its
 * two branches are the only writers shown.
 */
package com.velreren.tvapi;

import com.velreren.util.SignUtils;

/**
 * Base URLs are mutable statics read by subclasses. setDomain changes them for the whole
 * process, so it must run before requests are built.
 */
public class TvApi {
	/**
	 * The initial values equal the default branch of setDomain, so calling setDomain with anything
	 * other than the partner host leaves these fields as they started.
	 */
	protected static String itvBaseUrl = "http://data2.itv.videoservice.example/itv/";
	/**
	 * itvBase is assigned by neither branch of setDomain, so it keeps this host even after a
	 * switch to the partner servers.
	 */
	public static String itvBase = "http://data2.itv.videoservice.example/";
	protected static String tmtsUrl = "http://cache.m.videoservice.example/tmts/";
	/**
	 * cacheBase and mixerUrl are public, so callers outside subclasses can read them directly;
	 * setDomain still rewrites both.
	 */
	public static String cacheBase = "http://cache.video.videosite.example/";
	protected static String dataVideoUrl = "http://data.video.videosite.example/";
	public static String mixerUrl = "http://mixer.video.videoservice.example/";
	protected static String vipServicesUrl = "http://serv.vip.videosite.example/services/";
	protected static String vipUrl = "http://serv.vip.videoservice.example/";
	protected static String subscribeBase = "http://subscription.videoservice.example/dingyue/api/";
	protected static String lwlUrl = "http://lwl.videoservice.example/apis/";
	protected static String cookieWatchBase = "http://nlwl.videoservice.example/apis/";
	protected static String cookieRecordBase = "http://nl.rcd.videoservice.example/apis/urc/";
	protected static String authRecordBase = "http://l.rcd.videoservice.example/apis/videorc/";
	protected static String passportBase = "http://passport.videoservice.example/apis/";
	protected static String storeUrl = "http://store.videoservice.example/";
	protected static String secureBase = "http://secure.videoservice.example/apis/";
	protected static String p13nBase = "http://p13n.videoservice.example/";
	protected static String videoBase = "http://video.videoservice.example/";
	protected static String weatherBase = "http://weather.videoservice.example/";
	protected static String papaqBase = "http://papaq.videoservice.example/";
	protected static String pushBase = "http://push.videoservice.example/apis/";

	/**
	 * Only an exact, case-sensitive match on the partner host name picks partner servers. Any
	 * other value restores the defaults. Both branches assign the same set of fields, so keep them
	 * in step when adding one.
	 */
	public static void setDomain(String env) {
		// Any env other than the exact partner host takes this branch, for example
		// "PartnerTV.example" with a different case. isEmpty is tested first, so equals only runs
		// on a value that isEmpty passes.
		if (SignUtils.isEmpty(env) || !env.equals("partnertv.example")) {
			itvBaseUrl = "http://data2.itv.videoservice.example/itv/";
			tmtsUrl = "http://cache.m.videoservice.example/tmts/";
			cacheBase = "http://cache.video.videosite.example/";
			dataVideoUrl = "http://data.video.videosite.example/";
			mixerUrl = "http://mixer.video.videoservice.example/";
			vipServicesUrl = "http://serv.vip.videosite.example/services/";
			vipUrl = "http://serv.vip.videoservice.example/";
			subscribeBase = "http://subscription.videoservice.example/dingyue/api/";
			lwlUrl = "http://lwl.videoservice.example/apis/";
			cookieRecordBase = "http://nl.rcd.videoservice.example/apis/urc/";
			authRecordBase = "http://l.rcd.videoservice.example/apis/videorc/";
			cookieWatchBase = "http://nlwl.videoservice.example/apis/";
			passportBase = "http://passport.videoservice.example/apis/";
			storeUrl = "http://store.videoservice.example/";
			secureBase = "http://secure.videoservice.example/apis/";
			p13nBase = "http://p13n.videoservice.example/";
			videoBase = "http://video.videoservice.example/";
			weatherBase = "http://weather.videoservice.example/";
			papaqBase = "http://papaq.videoservice.example/";
			pushBase = "http://push.videoservice.example/apis/";
			// Returning here keeps the partner assignments below from overwriting the defaults
			// just set.
			return;
		}

		// Each partner host is the default host with its domain replaced by the partner domain.
		itvBaseUrl = "http://data2.itv.partnertv.example/itv/";
		tmtsUrl = "http://cache.m.partnertv.example/tmts/";
		cacheBase = "http://cache.video.partnertv.example/";
		dataVideoUrl = "http://data.video.partnertv.example/";
		mixerUrl = "http://mixer.video.partnertv.example/";
		vipServicesUrl = "http://serv.vip.partnertv.example/services/";
		vipUrl = "http://serv.vip.partnertv.example/";
		subscribeBase = "http://subscription.partnertv.example/dingyue/api/";
		lwlUrl = "http://lwl.partnertv.example/apis/";
		cookieRecordBase = "http://nl.rcd.partnertv.example/apis/urc/";
		authRecordBase = "http://l.rcd.partnertv.example/apis/videorc/";
		cookieWatchBase = "http://nlwl.partnertv.example/apis/";
		passportBase = "http://passport.partnertv.example/apis/";
		storeUrl = "http://store.partnertv.example/";
		secureBase = "http://secure.partnertv.example/apis/";
		p13nBase = "http://p13n.partnertv.example/";
		videoBase = "http://video.partnertv.example/";
		weatherBase = "http://weather.partnertv.example/";
		papaqBase = "http://papaq.partnertv.example/";
		// The partner branch ends without a return, so a field added only to the default branch
		// would keep its default host after a switch to partner servers.
		pushBase = "http://push.partnertv.example/apis/";
	}
}
