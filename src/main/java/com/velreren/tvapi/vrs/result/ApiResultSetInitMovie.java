package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * 电影个性化推荐初始化
 */
public class ApiResultSetInitMovie extends ApiResult {
}
