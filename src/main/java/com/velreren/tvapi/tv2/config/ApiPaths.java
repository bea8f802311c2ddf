package com.velreren.tvapi.tv2.config;

import com.velreren.tvapi.TvApi;

/**
 * 接口地址: the TV API paths on the itv base that TvApi.setDomain chose, read once when this class
 * loads. The "%s" slots take the arguments in the order the builders of tv2.ApiEndpoints give:
 * the auth id (or the API key and "0") first, then the caller's params.
 */
public final class ApiPaths extends TvApi {
	/** token, signature */
	public static final String DEVICE_CHECK = itvBaseUrl + "devRegister/%s/%s";
	/** authId, client version */
	public static final String PLAY_FLAG = itvBaseUrl + "playFlag/%s/%s";
	/** authId */
	public static final String CHANNEL_LIST = itvBaseUrl + "channelList/%s";
	/** authId, album or tv id */
	public static final String ALBUM_DETAIL = itvBaseUrl + "albumInfo/%s/%s";
	/** authId, channel id, page, page size */
	public static final String ALBUM_LIST = itvBaseUrl + "albumList/%s/%s/%s/%s";
	/** authId, tv id */
	public static final String PLAY_AUTH = itvBaseUrl + "playCheck/%s/%s";
	/** authId, key word, page, page size */
	public static final String SEARCH = itvBaseUrl + "search/%s/%s/%s/%s";
	/** authId, album id, page, page size */
	public static final String EPISODE_LIST = itvBaseUrl + "episodeList/%s/%s/%s/%s";
	/** API key, "0", hash, sign */
	public static final String PUSH_ALBUM = itvBaseUrl + "pushAlbumAction/%s/%s/%s/%s";
	/** API key, "0", album id, page, page size */
	public static final String VRS_EPISODE_LIST = itvBaseUrl + "vrsEpisodeList/%s/%s/%s/%s/%s";
	/** authId, count */
	public static final String HOT_WORDS = itvBaseUrl + "hotWords/%s/%s";
	/** authId, key word */
	public static final String RECOMMEND_WORDS = itvBaseUrl + "recommendWords/%s/%s";
	/** authId, person name, page, page size */
	public static final String PERSON_SEARCH = itvBaseUrl + "personSearch/%s/%s/%s/%s";
	/** authId */
	public static final String GRAY_TEST = itvBaseUrl + "grayTest/%s";
	/** VRS tv id */
	public static final String VRS_ID_CONVERT = itvBaseUrl + "vrsTvId2TvQid/%s";
}
