/*
 * Per-platform play ratio result; data stays an unparsed fastjson JSONObject.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONObject;
import com.velreren.video.api.ApiResult;

/**
 * 各平台播放比
 */
public class ApiResultVVScalePM extends ApiResult {
	public JSONObject data;
}
