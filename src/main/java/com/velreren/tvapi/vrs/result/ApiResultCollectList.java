package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 收藏列表: the user's collected albums.
 */
public class ApiResultCollectList extends ApiResult {
	public JSONArray data;
}
