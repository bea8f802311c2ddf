package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 播放鉴权等只看结果码的接口
 */
public class ApiResultCode extends ApiResult {
}
