package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 个性化推荐: mixin/videos replies are a bare array of videos.
 */
public class ApiResultRecommendListQipu extends ApiResult {
	public List<MixinVideo> mixinVideos;
}
