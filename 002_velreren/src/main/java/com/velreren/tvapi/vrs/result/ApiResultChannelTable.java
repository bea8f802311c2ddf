package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * 频道列表
 */
public class ApiResultChannelTable extends ApiResult {
}
