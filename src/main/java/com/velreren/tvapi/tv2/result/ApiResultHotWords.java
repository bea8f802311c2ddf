/*
 * data stays a raw JSONArray; callers read each word out themselves.
 */
package com.velreren.tvapi.tv2.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 热词、推荐词
 */
public class ApiResultHotWords extends ApiResult {
	public JSONArray data;
}
