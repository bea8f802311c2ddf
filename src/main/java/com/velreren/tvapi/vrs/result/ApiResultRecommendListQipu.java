package com.velreren.tvapi.vrs.result;

import com.alibaba.fastjson.JSONArray;
import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 个性化推荐: the recommended albums; mixin/videos replies are a bare array of videos.
 */
public class ApiResultRecommendListQipu extends ApiResult {
	public JSONArray data;
	public List<MixinVideo> mixinVideos;
}
