/*
 * Holds the service URL templates as string constants, each one a base address inherited from
 * TvApi joined to a path and query. Every %s is a positional slot that the caller fills from left
 * to right, so the number and order of params must match the template. Fixed values such as
 * terminalId, agenttype and platform stay literal in the text. Account templates carry auth or
 * authcookie, the Ck variants carry ckuid instead, and mergeRecordUrl and mergeWatchListUrl take
 * both. The authRecordBase and cookieRecordBase templates use terminalId=52; the lwlUrl,
 * subscribeBase and cookieWatchBase ones use 51.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.tvapi.TvApi;

/**
 * 接口URL管理
 */
public final class VrsUrls extends TvApi {

	/**
	 * 电影个性化推荐初始化
	 */
	public static final String movieInitUrl = p13nBase
			+ "movie_p13n/set_init?area=t_fox&ppuid=%s&uid=%s&entity_ids=%s";

	/**
	 * 电影个性化推荐
	 */
	public static final String movieThemesUrl = itvBase
			+ "recommend/themes/videos?area=t_fox&userId=%s&cookieId=%s&themeSize=%s&forceInit=%s&deviceId=%s&src=YOUR_SRC_KEY";

	/**
	 * 获取个性化推荐下的专辑详情
	 */
	public static final String mixinVideosUrl = itvBase
			+ "mixin/videos?tvIds=%s&src=YOUR_SRC_KEY";

	/**
	 * 频道列表
	 */
	public static final String channelTableUrl = cacheBase
			+ "cs/?m=%s&src=YOUR_SRC_KEY";

	/**
	 * 爱看频道列表
	 */
	public static final String iChannelTableUrl = itvBase
			+ "itv/ichannel/%s/?m=%s&src=YOUR_SRC_KEY";

	/**
	 * 播单
	 */
	public static final String channelPlayListUrl = itvBase
			+ "itv/plst/%s/7/?isFree=%s&m=%s&src=YOUR_SRC_KEY";

	/**
	 * 个性化推荐
	 */
	public static final String recommendListUrl = itvBase
			+ "recommend/videos?userId=%s&cookieId=%s&size=%s&channelId=%s&type=user&area=t_husky&isFree=%s&deviceId=%s&src=YOUR_SRC_KEY";

	/**
	 * 猜你喜欢
	 */
	public static final String guessLikeUrl = itvBase
			+ "recommend/videos?page=%s&size=%s&type=video&referenceId=%s&albumId=%s&withRefer=true&area=%s&channelId=%s&isFree=%s&deviceId=%s&src=YOUR_SRC_KEY";

	/**
	 * 每日资讯
	 */
	public static final String dailyInfoUrl = itvBase
			+ "recommend/videos?page=%s&size=%s&type=pop&channelId=%s&tagSet=%s&area=t_cat&withRefer=true&isFree=%s&deviceId=%s&src=YOUR_SRC_KEY";

	/**
	 * 每日资讯标签
	 */
	public static final String dailyLabelsUrl = itvBase
			+ "config/tv/pop?src=YOUR_SRC_KEY";

	/**
	 * 播放地址
	 */
	public static final String m3u8Url = tmtsUrl
			+ "%s/%s/?t=%s&sc=%s&uid=%s&src=%s&m=%s&nolimit=%s";

	/**
	 * 直播播放地址
	 */
	public static final String liveM3u8Url = cacheBase
			+ "liven/%s?lp=%s&src=YOUR_SRC_KEY&pf=9&m=%s";

	/**
	 * 各平台播放比
	 */
	public static final String platformRatioUrl = cacheBase
			+ "pc/pr/%s/?src=YOUR_SRC_KEY";

	/**
	 * 频道下的标签
	 */
	public static final String channelLabelsUrl = itvBase
			+ "itv/ichannel/3/%s/?isFree=%s&m=%s&src=YOUR_SRC_KEY";

	/**
	 * 频道下的标签（按ID）
	 */
	public static final String channelLabelsByIdUrl = itvBase
			+ "itv/ichannel/3/%s/%s/?isFree=%s&m=%s&src=YOUR_SRC_KEY";

	/**
	 * 频道下的标签-直播
	 */
	public static final String liveChannelLabelsUrl = itvBase
			+ "itv/ichannel/3/%s/?isFree=%s&version=%s&m=%s&src=YOUR_SRC_KEY";

	/**
	 * 频道下的播单
	 */
	public static final String channelPlaylistsUrl = cacheBase
			+ "pls/%s/%s/%s/4/?m=%s&src=YOUR_SRC_KEY";

	/**
	 * 产品包
	 */
	public static final String packageContentUrl = vipServicesUrl
			+ "contentBuy.action?cid=YOUR_CID&aid=%s&platform=YOUR_PLATFORM_ID&version=1.0&P00001=%s";

	/**
	 * 用户信息
	 */
	public static final String userInfoUrl = passportBase
			+ "user/info.action?authcookie=%s";

	/**
	 * 注销
	 */
	public static final String logoutUrl = passportBase
			+ "user/logout.action?authcookie=%s&agenttype=28";

	/**
	 * Ends in "?", so ckVerifyUrl starts its query with aid= and no "&"; it is private and used
	 * only by ckVerifyUrl.
	 */
	private static final String ckBaseUrl = vipUrl + "services/ck.action?";

	/**
	 * Seven slots, in order: aid, vid, ut, utt, uuid, v and P00001. cid, platform and version are
	 * fixed in the text.
	 */
	public static final String ckVerifyUrl = ckBaseUrl
			+ "aid=%s"
			+ "&cid=YOUR_CID"
			+ "&vid=%s"
			+ "&ut=%s"
			+ "&utt=%s"
			+ "&uuid=%s"
			+ "&platform=YOUR_PLATFORM_ID"
			+ "&version=1.0"
			+ "&v=%s"
			+ "&P00001=%s";

	/**
	 * 帐号云看记录 setrc, getrc, delall, getallrc, getdetail
	 */
	public static final String setRecordUrl = authRecordBase
			+ "setrc?terminalId=52&auth=%s&tvId=%s&videoPlayTime=%s";
	/**
	 * Four slots: auth, limit, vp and only_long, with dp=1 fixed. getRecordCkUrl takes the same
	 * four, with ckuid first.
	 */
	public static final String getRecordUrl = authRecordBase
			+ "getrc?terminalId=52&auth=%s&limit=%s&dp=1&vp=%s&only_long=%s";

	/**
	 * One slot, the auth value; deleteAllRecordCkUrl is the cookie form of this template.
	 */
	public static final String deleteAllRecordsUrl = authRecordBase
			+ "delall?terminalId=52&auth=%s";

	/**
	 * Five slots: auth, pageNum, pageSize, vp and only_long. This class defines no ckuid form of
	 * it.
	 */
	public static final String getAllRecordsUrl = authRecordBase
			+ "getallrc?terminalId=52&dp=1&auth=%s&pageNum=%s&pageSize=%s&vp=%s&only_long=%s";

	/**
	 * Two slots, auth then tvId. com=1 is fixed, as it is in getAlbumRecordsUrl, deleteRecordUrl
	 * and their Ck twins.
	 */
	public static final String getRecordDetailUrl = authRecordBase
			+ "getdetail?terminalId=52&auth=%s&tvId=%s&com=1";

	/**
	 * auth then albumId. The batch form, getAlbumRecordsBatchUrl, puts albumIds before auth, so
	 * its arguments go in the other order.
	 */
	public static final String getAlbumRecordsUrl = authRecordBase
			+ "getalbumrc?terminalId=52&auth=%s&albumId=%s&com=1";

	/**
	 * auth then tvId, the same order as getRecordDetailUrl.
	 */
	public static final String deleteRecordUrl = authRecordBase
			+ "delrc?terminalId=52&auth=%s&tvId=%s&com=1";

	/**
	 * auth then number.
	 */
	public static final String getUpdateReminderUrl = authRecordBase
			+ "getUpdateReminder?terminalId=52&auth=%s&number=%s";
	/**
	 * 批量获取专辑云看记录
	 * 
	 */
	public static final String getAlbumRecordsBatchUrl = authRecordBase
			+ "getalbumrcs?terminalId=52&albumIds=%s&auth=%s";

	/**
	 * cookie 云看记录 setRecordCkUrl, getRecordCkUrl, deleteAllRecordCkUrl,
	 * getRecordDetailCkUrl, getAlbumRecordsBatchCkUrl, getUpdateReminderCkUrl, mergeRecordUrl,
	 * getAlbumRecordsCkUrl, deleteRecordCkUrl
	 */

	// 与帐号类 无关
	public static final String setRecordCkUrl = cookieRecordBase
			+ "setrc?terminalId=52&ckuid=%s&tvId=%s&videoPlayTime=%s";

	// 与帐号类 无关
	public static final String getRecordCkUrl = cookieRecordBase
			+ "getrc?terminalId=52&dp=1&ckuid=%s&limit=%s&vp=%s&only_long=%s";

	/**
	 * Only ckuid; the cookie form of deleteAllRecordsUrl.
	 */
	public static final String deleteAllRecordCkUrl = cookieRecordBase
			+ "delall?terminalId=52&ckuid=%s";

	/**
	 * ckuid then tvId, mirroring getRecordDetailUrl with ckuid in place of auth.
	 */
	public static final String getRecordDetailCkUrl = cookieRecordBase
			+ "getdetail?terminalId=52&ckuid=%s&tvId=%s&com=1";

	/**
	 * ckuid then albumId; getAlbumRecordsBatchCkUrl instead takes albumIds first and ckuid second.
	 */
	public static final String getAlbumRecordsCkUrl = cookieRecordBase
			+ "getalbumrc?terminalId=52&ckuid=%s&albumId=%s&com=1";
	
	/**
	 * ckuid then number, matching getUpdateReminderUrl.
	 */
	public static final String getUpdateReminderCkUrl = cookieRecordBase
			+ "getUpdateReminder?terminalId=52&ckuid=%s&number=%s";

	// 合并云看记录
	public static final String mergeRecordUrl = cookieRecordBase
			+ "merge?terminalId=52&auth=%s&ckuid=%s";

	/**
	 * 批量获取专辑云看记录
	 * 
	 */
	public static final String getAlbumRecordsBatchCkUrl = cookieRecordBase
			+ "getalbumrcs?terminalId=52&albumIds=%s&ckuid=%s";

	/**
	 * ckuid then tvId, the same shape as deleteRecordUrl.
	 */
	public static final String deleteRecordCkUrl = cookieRecordBase
			+ "delrc?terminalId=52&ckuid=%s&tvId=%s&com=1";

	/**
	 * 观看记录
	 */
	public static final String getQipuRecordsUrl = lwlUrl
			+ "qiyirc/getqd?terminalId=51&authcookie=%s&page=%s&pageSize=%s&all=0&agent_type=28";

	/**
	 * 删除所有收藏
	 */
	public static final String deleteAllSubscriptionsUrl = lwlUrl
			+ "watchlater/deleteAllSubscriptions.action?terminalId=51&authcookie=%s&antiCsrf=%s&agent_type=28";

	/**
	 * 添加收藏
	 */
	public static final String subscribeUrl = subscribeBase
			+ "subscribe.action?terminalId=51&subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=28";

	/**
	 * 取消收藏
	 */
	public static final String unsubscribeUrl = subscribeBase
			+ "unsubscribe.action?terminalId=51&subType=%s&subKey=%s&authcookie=%s&channelId=%s&antiCsrf=%s&agent_type=28";

	/**
	 * 查询收藏
	 */
	public static final String isSubscribedUrl = subscribeBase
			+ "isSubscribed.action?terminalId=51&subType=%s&subKey=%s&authcookie=%s&channelId=%s&agent_type=28";

	/**
	 * cookie 收藏类 subscribeCkUrl unsubscribeCkUrl isSubscribedCkUrl
	 */
	public static final String subscribeCkUrl = subscribeBase
			+ "subscribe.action?terminalId=51&subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=28";
	/**
	 * Five slots: subType, subKey, ckuid, channelId and antiCsrf, the same as subscribeCkUrl.
	 */
	public static final String unsubscribeCkUrl = subscribeBase
			+ "unsubscribe.action?terminalId=51&subType=%s&subKey=%s&ckuid=%s&channelId=%s&antiCsrf=%s&agent_type=28";
	/**
	 * Four slots; unlike the subscribe and unsubscribe templates, this query carries no antiCsrf.
	 */
	public static final String isSubscribedCkUrl = subscribeBase
			+ "isSubscribed.action?terminalId=51&subType=%s&subKey=%s&ckuid=%s&channelId=%s&agent_type=28";

	/**
	 * cookie 稍后观看与观看记录类
	 */
	public static final String mergeWatchListUrl = cookieWatchBase
			+ "uwl/merge?terminalId=51&authcookie=%s&ckuid=%s&antiCsrf=%s&agent_type=28";

	/**
	 * Three slots: ckuid, page and pageSize, with all=0 fixed. It is the same query as
	 * getQipuRecordsUrl, with ckuid in place of authcookie.
	 */
	public static final String getQipuRecordsCkUrl = cookieWatchBase
			+ "urc/getqd?terminalId=51&ckuid=%s&page=%s&pageSize=%s&all=0&agent_type=28";

	/**
	 * 删除所有收藏
	 */
	public static final String deleteAllWatchSubscriptionsUrl = cookieWatchBase
			+ "uwl/deleteAllSubscriptions.action?terminalId=51&ckuid=%s&antiCsrf=%s&agent_type=28";
	
	/**
     * 防盗链接口
     */
    public static final String secureCheckVipUrl = secureBase + "user/secure_check_vip.action?authcookie=%s&agenttype=28&sign=%s";


	/**
	 * 心跳保活
	 */
	public static final String keepaliveIntervalUrl = passportBase
			+ "cmonitor/keepalive_interval.action?authcookie=%s";

	/**
	 * Four slots: authcookie, device_id, tv_id and sign, while keepaliveIntervalUrl needs only the
	 * authcookie.
	 */
	public static final String keepaliveUrl = passportBase
			+ "cmonitor/keepalive.action?authcookie=%s&agenttype=28&device_id=%s&tv_id=%s&sign=%s";

	static {
		String albumInfoUrl = cacheBase + "a/%s?m=%s&src=YOUR_SRC_KEY";
		String albumVideoListUrl = cacheBase + "avlist/%s/%s/?m=%s&src=YOUR_SRC_KEY";
		String sourceVideoListUrl = cacheBase + "sdvlst/%s/%s/?m=%s&src=YOUR_SRC_KEY";
		String sourceVideoPageUrl = cacheBase + "sdvlst/%s/%s/%s/?m=%s&src=YOUR_SRC_KEY";
		String sourceListUrl = cacheBase + "sdlst/%s/%s/?m=%s&src=YOUR_SRC_KEY";
		String f4vUrl = videoBase + "v.f4v";

		// 天气接口
		String weatherAreaUrl = weatherBase
				+ "weather/area/?";
		String weatherLocationUrl = weatherBase
				+ "weather/location?ip=%s";
		String weatherUrl = weatherBase
				+ "weather/weather?location=%s";

		// papaq相关API
		String papaqHomeVideosUrl = papaqBase + "papaq-api/home/videos/%s?cursor=%s";

		// 创建设备
		String deviceRegUrl = passportBase
				+ "user/device/reg.action?deviceId=%s&deviceName=%s&logoUrl=%s&extraInfo=%s&sign=%s";
		// 设备信息
		String deviceInfoUrl = passportBase
				+ "user/device/device_info.action?deviceId=%s&deviceSid=%s&sign=%s";
		// 设备绑定
		String deviceBindUrl = passportBase
				+ "user/device/bind.action?authcookie=%s&deviceId=%s&deviceSid=%s&agentType=86&relationType=0&deviceNickName=%s&sign=%s";
		// 设备解绑
		String deviceUnbindUrl = passportBase
				+ "user/device/unbind_device.action?authcookie=%s&deviceId=%s&agentType=86&sign=%s";
		// 设备解绑用户
		String deviceUnbindUserUrl = passportBase
				+ "user/device/unbind_user.action?deviceId=%s&uid=%s&agentType=28&sign=%s";
		// 设备设置昵称
		String deviceNickNameUrl = passportBase
				+ "user/device/update_device_nick_name.action?authcookie=%s&deviceId=%s&agentType=86&deviceNickName=%s&sign=%s";
		// 用户设备列表
		String myDevicesUrl = passportBase
				+ "user/device/my_devices.action?authcookie=%s&agentType=86&relationType=0&status=%s&sign=%s";
		// 推送消息给当前用户
		String sendUgcMessageUrl = passportBase
				+ "user/device/send_ugc_message.action?authcookie=%s&type=%s&files=%s&device_id=%s"
				+ "&app_id=%s&app_ver=%s&agenttype=86&platform_type=21"
				+ "&msg_type=%s&duration=%s&msg_title=%s&msg_content=%s&msg_url=%s&msg_alert_body=%s"
				+ "&priority=0&expire=%s&qichuanIds=%s&sign=%s";
		// push接口
		String pushToMeUrl = pushBase
				+ "push/message/push_to_me.action?authcookie=%s&device_ids=%s&app_id=%s&app_ver=%s&agenttype=86&platform_type=21"
				+ "&msg_type=%s&duration=%s&msg_title=%s&msg_content=%s&msg_url=%s&msg_alert_body=%s"
				+ "&priority=0&device_policy=%s&qpid=%s&sourceid=%s&sign=%s";
	}
	
}
