/*
 * Result holder for a channel's labels, kept as an untyped fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 频道下的标签
 */
public class ApiResultChannelLabels extends ApiResult {
	public JSONArray data;
}
