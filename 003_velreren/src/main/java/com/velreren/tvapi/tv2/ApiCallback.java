package com.velreren.tvapi.tv2;

import com.velreren.tvapi.ApiListener;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.Callback;

/**
 * Every call has GET and POST forms. Params are varargs, so passing none gives an empty array.
 */
public interface ApiCallback<T extends ApiResult> {
    public void get(Callback<T> callback, String... params);
    public void post(Callback<T> callback, String... params);
    
    public void get(Callback<T> callback, ApiListener apiListener, String... params);
    public void post(Callback<T> callback, ApiListener apiListener, String... params);
}
