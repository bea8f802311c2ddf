/*
 * Turns raw response text into result objects by matching substrings of the request URL. The cases
 * are the daily-labels path (only when the requested class is ApiResultDailyLabels), weather/area,
 * mixin/videos and secure_check_vip.action, each with its own fastjson parse. Checks run in that
 * order and the first match wins. The first three read a JSON array into a list; the last reads an
 * object and also stores its data field in VrsSession. A null URL or no match returns null.
 */
package com.velreren.tvapi.vrs.request;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.tvapi.TvApi;
import com.velreren.tvapi.vrs.model.DailyLabel;
import com.velreren.tvapi.vrs.model.MixinVideo;
import com.velreren.tvapi.vrs.model.Province;
import com.velreren.tvapi.vrs.result.ApiResultAreaList;
import com.velreren.tvapi.vrs.result.ApiResultDailyLabels;
import com.velreren.tvapi.vrs.result.ApiResultKeepaliveInterval;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.RequestInvoker;
import com.velreren.video.api.RequestRewriter;

/**
 * VRS返回数据解析层
 * 
 */
public final class ResultParser<T extends ApiResult> extends BaseRequest<T> {

	public ResultParser(RequestInvoker api, RequestRewriter rewriter,
			Class<T> model, String desc) {
		super(api, rewriter, model, desc, false);
	}

	@Override
	protected ApiResult parseResult(String url, String data) throws Exception {
		if(url != null) {
			/**
			 * 每日资讯标签
			 */
			if (url.contains(TvApi.itvBase + "config/tv/pop") && resultClass == ApiResultDailyLabels.class) {
				ApiResultDailyLabels result = new ApiResultDailyLabels();
				result.setLables(JSON.parseArray(data, DailyLabel.class));
				return result;
			}
			/**
			 * 天气
			 */
			if(url.contains("weather/area")) {
				ApiResultAreaList result = new ApiResultAreaList();
				result.setProvinceList(JSON.parseArray(data, Province.class));
				return result;
			}
			/**
			 * 个性化推荐下的专辑详情
			 */
			if(url.contains("mixin/videos")) {
				ApiResultRecommendListQipu result = new ApiResultRecommendListQipu();
                result.mixinVideos = JSON.parseArray(data, MixinVideo.class);
                return result;
			}
	        
			/**
			 * VIP防盗链校验
			 */
			if (url.contains("secure_check_vip.action")) {
                ApiResultKeepaliveInterval result = new ApiResultKeepaliveInterval();
                // code and sign go into the returned result, while data goes to the static
                // VrsSession.secureCheckData, where it outlives this result and is overwritten by
                // the next check.
                JSONObject jsonObj = JSON.parseObject(data);
                result.code = jsonObj.getString("code");
                result.sign = jsonObj.getString("sign");
                VrsSession.secureCheckData = jsonObj.getString("data");
                return result;
            }
		}
		return null;
	}
}
