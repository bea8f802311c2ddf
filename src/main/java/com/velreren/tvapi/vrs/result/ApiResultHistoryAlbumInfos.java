/*
 * Play records of several albums from one query, as a raw fastjson array.
 */
package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.video.api.ApiResult;

/**
 * 一次查询多个专辑播放记录
 */
public class ApiResultHistoryAlbumInfos extends ApiResult {
	public JSONArray data;
}
