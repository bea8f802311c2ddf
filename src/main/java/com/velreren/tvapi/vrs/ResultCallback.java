/*
 * Callback contract that receives either a typed API result or an ApiException.
 */
package com.velreren.tvapi.vrs;

import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;

public interface ResultCallback<T extends ApiResult> {
	public void onSuccess(T result);
	public void onFailure(ApiException error);
}
