/*
 * Live playback result, where data wraps a typed list of LiveStream entries.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.vrs.model.LiveStream;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 直播播放地址: the live streams.
 */
public class ApiResultLiveM3u8 extends ApiResult {
	public Streams data;

	/**
	 * Nested so the reply's data object maps onto its streams array.
	 */
	public static class Streams {
		public List<LiveStream> streams;
	}
}
