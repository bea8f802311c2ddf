package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 播放地址添加唯一id的标示: data is true when play addresses carry the play and device ids.
 */
public class ApiResultPlayFlag extends ApiResult {
	public boolean data;

	public boolean getPlayFlag() {
		return data;
	}
}
