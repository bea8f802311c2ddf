package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * 播单
 */
public class ApiResultPlayListQipu extends ApiResult {
}
