/*
 * Channel list result whose entries stay an untyped fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 爱看频道列表
 */
public class ApiResultIChannelTable extends ApiResult {
	public JSONArray data;
}
