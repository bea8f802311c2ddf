/*
 * Leaves data as a raw JSONObject, with no model class mapping it.
 */
package com.velreren.tvapi.tv2.result;

import com.alibaba.fastjson.JSONObject;
import com.velreren.video.api.ApiResult;

/**
 * 推片
 */
public class ApiResultPushAlbum extends ApiResult {
	public JSONObject data;
}
