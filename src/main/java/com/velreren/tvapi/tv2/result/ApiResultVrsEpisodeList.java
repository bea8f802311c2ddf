/*
 * A separate class from ApiResultEpisodeList, though data has the same Episode-list shape.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Episode;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 推片下使用的剧集列表
 */
public class ApiResultVrsEpisodeList extends ApiResult {
	public List<Episode> data;
}
