package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 产品包: the album's videos that its package holds.
 */
public class ApiResultPackageContent extends ApiResult {
	public JSONArray data;
}
