/*
 * Playback address result; data holds a single M3u8Info object, not an array.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.api.ApiResult;

/**
 * 播放地址
 */
public class ApiResultM3u8 extends ApiResult {
	public M3u8Info data;
}
