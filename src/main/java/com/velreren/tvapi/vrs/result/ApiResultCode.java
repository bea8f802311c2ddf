package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * 只看结果码的请求
 */
public class ApiResultCode extends ApiResult {
}
