package com.velreren.tvapi;

import com.velreren.util.SignUtils;

/**
 * Base URLs are mutable statics read by subclasses. selectEnvironment changes them for the whole
 * process, so it must run before requests are built.
 */
public class ApiEndpoints {
	protected static String itvBaseUrl = "http://data2.itv.videoservice.example/itv/";
	protected static String dataBaseUrl = "http://data2.itv.videoservice.example/";
	protected static String tmtsUrl = "http://cache.m.videoservice.example/tmts/";
	public static String cacheVideoUrl = "http://cache.video.videosite.example/";
	protected static String dataVideoUrl = "http://data.video.videosite.example/";
	public static String mixerUrl = "http://mixer.video.videoservice.example/";
	protected static String vipServicesUrl = "http://serv.vip.videosite.example/services/";
	protected static String vipUrl = "http://serv.vip.videoservice.example/";
	protected static String subscriptionUrl = "http://subscription.videoservice.example/dingyue/api/";
	protected static String lwlUrl = "http://lwl.videoservice.example/apis/";
	protected static String nlwlUrl = "http://nlwl.videoservice.example/apis/";
	protected static String nlRcdUrl = "http://nl.rcd.videoservice.example/apis/urc/";
	protected static String lRcdUrl = "http://l.rcd.videoservice.example/apis/videorc/";
	protected static String passportUrl = "http://passport.videoservice.example/apis/";
	protected static String storeUrl = "http://store.videoservice.example/";

	/**
	 * Only an exact, case-sensitive match on the partner host name picks partner servers. Any
	 * other value restores the defaults. Both branches assign the same set of fields, so keep them
	 * in step when adding one.
	 */
	public static void selectEnvironment(String env) {
		if (SignUtils.isAllEmpty(env) || !env.equals("partnertv.example")) {
			itvBaseUrl = "http://data2.itv.videoservice.example/itv/";
			tmtsUrl = "http://cache.m.videoservice.example/tmts/";
			cacheVideoUrl = "http://cache.video.videosite.example/";
			dataVideoUrl = "http://data.video.videosite.example/";
			mixerUrl = "http://mixer.video.videoservice.example/";
			vipServicesUrl = "http://serv.vip.videosite.example/services/";
			vipUrl = "http://serv.vip.videoservice.example/";
			subscriptionUrl = "http://subscription.videoservice.example/dingyue/api/";
			lwlUrl = "http://lwl.videoservice.example/apis/";
			nlRcdUrl = "http://nl.rcd.videoservice.example/apis/urc/";
			lRcdUrl = "http://l.rcd.videoservice.example/apis/videorc/";
			nlwlUrl = "http://nlwl.videoservice.example/apis/";
			passportUrl = "http://passport.videoservice.example/apis/";
			storeUrl = "http://store.videoservice.example/";
			return;
		}

		// Each partner host is the default host with its domain replaced by the partner domain.
		itvBaseUrl = "http://data2.itv.partnertv.example/itv/";
		tmtsUrl = "http://cache.m.partnertv.example/tmts/";
		cacheVideoUrl = "http://cache.video.partnertv.example/";
		dataVideoUrl = "http://data.video.partnertv.example/";
		mixerUrl = "http://mixer.video.partnertv.example/";
		vipServicesUrl = "http://serv.vip.partnertv.example/services/";
		vipUrl = "http://serv.vip.partnertv.example/";
		subscriptionUrl = "http://subscription.partnertv.example/dingyue/api/";
		lwlUrl = "http://lwl.partnertv.example/apis/";
		nlRcdUrl = "http://nl.rcd.partnertv.example/apis/urc/";
		lRcdUrl = "http://l.rcd.partnertv.example/apis/videorc/";
		nlwlUrl = "http://nlwl.partnertv.example/apis/";
		passportUrl = "http://passport.partnertv.example/apis/";
		storeUrl = "http://store.partnertv.example/";
	}
}
