package com.velreren.tvapi.tv2;

import com.velreren.tvapi.ExtraParams;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;

/**
 * Every call has an asynchronous form (on the executor's pool) and a synchronous one (on the
 * caller's thread). Params are varargs, so passing none gives an empty array.
 */
public interface ApiCallback<T extends ApiResult> {
    public void callAsync(Callback<T> callback, String... params);
    public void call(Callback<T> callback, String... params);
    
    public void callAsync(Callback<T> callback, ExtraParams extraParams, String... params);
    public void call(Callback<T> callback, ExtraParams extraParams, String... params);
}
