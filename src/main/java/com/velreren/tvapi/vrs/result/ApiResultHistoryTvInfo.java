/*
 * Play record info for one video or album, as a raw fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 视频或专辑的播放记录信息
 */
public class ApiResultHistoryTvInfo extends ApiResult {
	public JSONArray data;
}
