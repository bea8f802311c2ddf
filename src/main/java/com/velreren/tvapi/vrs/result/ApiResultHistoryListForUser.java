/*
 * The logged-in user's play record list, held as an untyped fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 播放记录列表（登陆）
 */
public class ApiResultHistoryListForUser extends ApiResult {
	public JSONArray data;
}
