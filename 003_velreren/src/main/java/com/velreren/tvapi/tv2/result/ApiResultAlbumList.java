package com.velreren.tvapi.tv2.result;

import com.velreren.video.api.ApiResult;

/**
 * 专辑列表、搜索
 */
public class ApiResultAlbumList extends ApiResult {
}
