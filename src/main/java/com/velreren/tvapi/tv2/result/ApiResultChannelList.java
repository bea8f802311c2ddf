/*
 * Leaves data as a raw fastjson JSONArray, with no model class.
 */
package com.velreren.tvapi.tv2.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 频道列表
 */
public class ApiResultChannelList extends ApiResult {
	public JSONArray data;
}
