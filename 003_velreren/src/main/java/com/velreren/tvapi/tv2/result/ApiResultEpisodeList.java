package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 剧集列表
 */
public class ApiResultEpisodeList extends ApiResult {
}
