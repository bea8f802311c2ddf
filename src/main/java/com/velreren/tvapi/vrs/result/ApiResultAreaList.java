package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.Province;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 天气地区: the reply is a bare array of provinces.
 */
public class ApiResultAreaList extends ApiResult {
	public List<Province> provinceList;

	public void setProvinceList(List<Province> provinceList) {
		this.provinceList = provinceList;
	}
}
