/*
 * Result holder for a channel's play lists, kept as a raw fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 频道下的播单
 */
public class ApiResultChannelPlayList extends ApiResult {
	public JSONArray data;
}
