package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * VRS ID转 QIPU ID: data is the converted tv id.
 */
public class ApiResultVrsTv2TvQId extends ApiResult {
	public String data;
}
