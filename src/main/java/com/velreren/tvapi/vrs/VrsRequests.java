/*
 * Builds, once when the class loads, the shared request executors for the VRS endpoints. Each
 * static constant pairs one VrsUrls template with a filter, a result class and a label. The filter
 * is VrsFilter's singleton, except for movieInitRequest and mixinVideosRequest, which get none.
 * Play addresses go through ApiUtils.createPlayRequest and everything else through createRequest.
 * Only m3u8Request is backed by SignedRequest, which fills its template with a timestamp and a
 * signature and keeps the cookie and vid of its latest signed URL. getExtraParams turns that
 * cookie into a Cookie header and also hands it to the VrsFilter singleton.
 */
package com.velreren.tvapi.vrs;

import com.velreren.core.ApiUtils;
import com.velreren.tvapi.NativeTmcPlayer;
import com.velreren.tvapi.vrs.request.RequestExecutor;
import com.velreren.tvapi.vrs.request.VidRequestInvoker;
import com.velreren.tvapi.vrs.request.VrsFilter;
import com.velreren.tvapi.vrs.request.VrsUrls;
import com.velreren.tvapi.vrs.result.ApiResultChannelLabels;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.tvapi.vrs.result.ApiResultChannelTable;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultIChannelTable;
import com.velreren.tvapi.vrs.result.ApiResultLiveM3u8;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.vrs.result.ApiResultPackageContent;
import com.velreren.tvapi.vrs.result.ApiResultPlayListQipu;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.tvapi.vrs.result.ApiResultSetInitMovie;
import com.velreren.tvapi.vrs.result.ApiResultVVScalePM;
import com.velreren.util.SignUtils;
import com.velreren.video.api.CommonApi;
import com.velreren.video.api.ParamList;

import java.util.List;

/**
 * VRS调用接口
 * 
 */
public final class VrsRequests extends VrsUtils {

	/**
	 * 播放地址 request
	 */
	public static final RequestExecutor<ApiResultM3u8> m3u8Request;

	/**
	 * 产品包request
	 */
	public static final RequestExecutor<ApiResultPackageContent> packageContentRequest;

	/**
	 * Each executor is assigned exactly once in the static block below, so all of them are ready
	 * as soon as the class has loaded and none can be reassigned.
	 */
	public static final RequestExecutor<ApiResultVVScalePM> platformRatioRequest;
	public static final RequestExecutor<ApiResultChannelTable> channelTableRequest;
	public static final RequestExecutor<ApiResultIChannelTable> iChannelTableRequest;
	public static final RequestExecutor<ApiResultPlayListQipu> channelPlayListRequest;
	/**
	 * recommendListRequest, guessLikeRequest, dailyInfoRequest, movieThemesRequest and
	 * mixinVideosRequest all parse into ApiResultRecommendListQipu; only their URL template and
	 * label tell them apart.
	 */
	public static final RequestExecutor<ApiResultRecommendListQipu> recommendListRequest;
	public static final RequestExecutor<ApiResultRecommendListQipu> guessLikeRequest;
	public static final RequestExecutor<ApiResultRecommendListQipu> dailyInfoRequest;
	public static final RequestExecutor<ApiResultChannelLabels> channelLabelsRequest;
	/**
	 * Shares the result class and label text with channelLabelsRequest, but its template has one
	 * more path slot, so callers pass four params instead of three.
	 */
	public static final RequestExecutor<ApiResultChannelLabels> channelLabelsByIdRequest;
	public static final RequestExecutor<ApiResultChannelLabels> liveChannelLabelsRequest;
	public static final RequestExecutor<ApiResultChannelPlayList> channelPlaylistsRequest;
	public static final RequestExecutor<ApiResultDailyLabels> dailyLabelsRequest;
	/**
	 * Built with a null filter, unlike the executors around it; mixinVideosRequest is built the
	 * same way.
	 */
	public static final RequestExecutor<ApiResultSetInitMovie> movieInitRequest;
	public static final RequestExecutor<ApiResultRecommendListQipu> movieThemesRequest;
	public static final RequestExecutor<ApiResultRecommendListQipu> mixinVideosRequest;
	/**
	 * Made by createPlayRequest like m3u8Request, but over a plain UrlRequest with false as the
	 * last argument, so no SignedRequest timestamp or signature is added to its URL.
	 */
	public static final RequestExecutor<ApiResultLiveM3u8> liveM3u8Request;

	static {
		// Runs before any executor is built. Its return value is not kept, so the call matters
		// only for what getInstance does when it is first reached.
		CommonApi.getInstance();

		// 播放地址 request
		m3u8Request = ApiUtils.createPlayRequest(
				new SignedRequest(VrsUrls.m3u8Url),
				VrsFilter.getInstance(),
				ApiResultM3u8.class,
				"获取播放地址", true);

		// 各平台播放比request
		platformRatioRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.platformRatioUrl),
				VrsFilter.getInstance(),
				ApiResultVVScalePM.class, "各平台播放比");

		// 产品包request
		packageContentRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.packageContentUrl),
				VrsFilter.getInstance(),
				ApiResultPackageContent.class, "产品包");

		// 频道内容 request
		channelTableRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.channelTableUrl),
				VrsFilter.getInstance(),
				ApiResultChannelTable.class, "频道列表");

		// 爱看频道 request
		iChannelTableRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.iChannelTableUrl),
				VrsFilter.getInstance(),
				ApiResultIChannelTable.class, "爱看频道列表");

		// 播单request
		channelPlayListRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.channelPlayListUrl),
				VrsFilter.getInstance(),
				ApiResultPlayListQipu.class, "播单");

		// 为你推荐 request
		recommendListRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.recommendListUrl),
				VrsFilter.getInstance(),
				ApiResultRecommendListQipu.class, "个性化推荐");

		// 猜你喜欢 request
		guessLikeRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.guessLikeUrl),
				VrsFilter.getInstance(),
				ApiResultRecommendListQipu.class, "猜你喜欢");

		// 每日资讯request
		dailyInfoRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.dailyInfoUrl),
				VrsFilter.getInstance(),
				ApiResultRecommendListQipu.class, "每日资询");

		// 频道下的标签request
		channelLabelsRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.channelLabelsUrl),
				VrsFilter.getInstance(),
				ApiResultChannelLabels.class, "频道下的标签");

		// 频道下的标签requestById
		channelLabelsByIdRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.channelLabelsByIdUrl),
				VrsFilter.getInstance(),
				ApiResultChannelLabels.class, "频道下的标签");

		// 频道下的标签request-直播
		liveChannelLabelsRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.liveChannelLabelsUrl),
				VrsFilter.getInstance(),
				ApiResultChannelLabels.class, "频道下的标签-直播");

		// 频道下的播单request
		channelPlaylistsRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.channelPlaylistsUrl),
				VrsFilter.getInstance(),
				ApiResultChannelPlayList.class, "频道下的播单");

		// 每日资讯标签request
		dailyLabelsRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.dailyLabelsUrl),
				VrsFilter.getInstance(),
				ApiResultDailyLabels.class, "每日资讯标签");

		// 初始化 request
		movieInitRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.movieInitUrl),
				null,
				ApiResultSetInitMovie.class, "电影个性化推荐初始化");

		// 电影个性化推荐 request
		movieThemesRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.movieThemesUrl),
				VrsFilter.getInstance(),
				ApiResultRecommendListQipu.class, "电影个性化推荐");

		// 获取个性化推荐下的专辑详情 request
		mixinVideosRequest = ApiUtils.createRequest(
				new UrlRequest(VrsUrls.mixinVideosUrl),
				null,
				ApiResultRecommendListQipu.class, "获取个性化推荐下的专辑详情");

		// 获取直播的播放地址
		liveM3u8Request = ApiUtils.createPlayRequest(
				new UrlRequest(VrsUrls.liveM3u8Url),
				VrsFilter.getInstance(),
				ApiResultLiveM3u8.class,
				"获取直播播放地址", false);
	}

	/**
	 * Signs play-address requests. One instance backs m3u8Request, so cookie and vid hold whatever
	 * the latest buildUrl with four or more params stored, and getExtraParams and getVid read those
	 * values.
	 */
	public static final class SignedRequest implements VidRequestInvoker {

		/**
		 * Template with eight %s, which the static block takes from VrsUrls.m3u8Url.
		 */
		private String url = null;
		/**
		 * Holds param[3] from the latest signed buildUrl and feeds the Cookie header built in
		 * getExtraParams.
		 */
		private String cookie = null;
		/**
		 * Holds param[0] from the latest signed buildUrl, the same value that the Java signature
		 * hashes.
		 */
		private String vid = null;
		/**
		 * Stays null if disableNativeTmc was already set when this instance was built, or if
		 * loading the native library failed.
		 */
		private NativeTmcPlayer mP2PPlayer;

		/**
		 * disableNativeTmc must be static, since this nested class is static, so one failed load
		 * flips it for every SignedRequest. After that, later constructors skip NativeTmcPlayer
		 * and every buildUrl takes the md5 path.
		 */
		public SignedRequest(String param) {
			url = param;
			try {
				if(!disableNativeTmc) {
					mP2PPlayer = new NativeTmcPlayer();
				}
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
				// Without the library, play addresses are signed with the Java hash.
				disableNativeTmc = true;
			}
		}

		@Override
		public String buildUrl(String... param) {
			// At least four params are signed (M3u8Request adds the auth id and a flag after them).
			// Null or fewer return the raw template and leave cookie and vid untouched.
			if (param == null || param.length < 4) {
				return url;
			}
			// Epoch milliseconds as decimal text; the same string goes into both the signature and
			// the t query value.
			String t = String.valueOf(System.currentTimeMillis());
			String tmc = "";
			// md5 over the plain concatenation of t, the sign key and the vid. For example, t
			// "123", key K and vid "v1" hash the text "123Kv1".
			if (disableNativeTmc) {
				tmc = SignUtils.md5(t + platformConfig.getSignKey() + param[0]);
			} else {
				try {
					// If mP2PPlayer is null or the native call throws UnsatisfiedLinkError, tmc
					// stays "" and sc goes out empty. The flag is not set here, so the next call
					// tries the native path again.
					if(mP2PPlayer != null) {
						tmc = mP2PPlayer.tmc(null,t, param[0], param[1]);
					}
				} catch (UnsatisfiedLinkError e) {
					e.printStackTrace();
				}
			}
			// Fills the template in order: param[0] and param[1] as the two path segments, then t,
			// tmc as sc, param[2] as uid, the platform src, VrsFilter's auth id as m, and "0" as
			// nolimit.
			String param_url = formatUrl(url, 
					param[0],
					param[1], 
					t, 
					tmc, 
					param[2],
					platformConfig.getSrc(),
					VrsFilter.getInstance().getAuthId(), 
					"0");
			// getExtraParams reads this later. Before any signed call it is null, and the header
			// becomes "P00001=null".
			cookie = param[3];
			// getVid returns this, so VidRequestInvoker callers can see which video the latest
			// signed URL was built for.
			vid = param[0];
			return param_url;
		}

		@Override
		public List<String> getExtraParams() {
			// Each call builds a new one-entry list, passes it to the VrsFilter singleton and
			// returns the same entries, so the filter and the caller get the same Cookie value.
			ParamList paramlist = new ParamList();
			paramlist.add("Cookie", "P00001=" + cookie);
			VrsFilter.getInstance().setExtraParams(paramlist.getEntries());
			return paramlist.getEntries();
		}

		@Override
		public String getVid() {
			return vid;
		}

	}
}
