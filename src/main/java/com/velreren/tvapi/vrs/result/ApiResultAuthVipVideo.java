package com.velreren.tvapi.vrs.result;

import com.velreren.video.api.ApiResult;

/**
 * VIP鉴权
 */
public class ApiResultAuthVipVideo extends ApiResult {
}
