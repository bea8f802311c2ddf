/*
 * Result holder for the channel list, left as a raw fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 频道列表
 */
public class ApiResultChannelTable extends ApiResult {
	public JSONArray data;
}
