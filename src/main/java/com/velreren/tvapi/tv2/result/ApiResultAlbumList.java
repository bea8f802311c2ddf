/*
 * A reply whose data holds several Album entries, one per item.
 */
package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

/**
 * 专辑列表、搜索
 */
public class ApiResultAlbumList extends ApiResult {
	public List<Album> data;
}
