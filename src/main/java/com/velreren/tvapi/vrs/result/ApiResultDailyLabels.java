package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.DailyLabel;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 每日资讯标签: the reply is a bare array of labels.
 */
public class ApiResultDailyLabels extends ApiResult {
	public List<DailyLabel> lables;

	public void setLables(List<DailyLabel> lables) {
		this.lables = lables;
	}
}
