/*
 * An album detail reply; data holds the single parsed Album.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

/**
 * 专辑详情
 */
public class ApiResultAlbum extends ApiResult {
	public Album data;
}
