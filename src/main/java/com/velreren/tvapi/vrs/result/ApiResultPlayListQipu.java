/*
 * Play list result, its entries left as an untyped fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 播单
 */
public class ApiResultPlayListQipu extends ApiResult {
	public JSONArray data;
}
