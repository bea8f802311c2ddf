package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 推片下使用的剧集列表
 */
public class ApiResultVrsEpisodeList extends ApiResult {
}
