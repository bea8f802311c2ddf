package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 播放记录列表: the user's play records, newest first.
 */
public class ApiResultHistoryList extends ApiResult {
	public JSONArray data;
}
