/*
 * Singleton that fetches a URL through its client's execute call and hands the response text to a
 * CommonCallback. The URL and headers pass through unchanged and no headers are supplied. On
 * failure the exception and any partial response are dropped, and only onFailure is called.
 */
package com.velreren.video.api;

import com.velreren.core.base.BaseApi;
import com.velreren.video.api.call.ApiClient;
import com.velreren.video.api.call.CallFactory;
import com.velreren.video.api.call.CallListener;
import com.velreren.video.api.log.Logger;

import java.util.List;

public final class CommonApi extends BaseApi implements CommonCall {
    private static final CommonApi instance = new CommonApi();
    private ApiClient client = CallFactory.createAsyncClient("CommonApi");

    public static CommonApi getInstance() {
        return instance;
    }

    private CommonApi() {
    }

    @Override
    public final void call(String url, final CommonCallback callback, String tag) {
        // Checked before any request, so a missing callback fails here and not later inside the
        // listener.
        if (callback == null) {
            throw new NullPointerException("A callback is needed for CommonApi call().");
        }
        this.client.execute(url, null, new CallListener() {

            @Override
            public final void onSuccess(String data, String tag) {
                callback.onSuccess(data);
                Logger.log("CommonApi", "Done.");
            }

            @Override
            public final void onError(Exception e, String tag, String response) {
                // Only signals failure; callers cannot see the cause.
                callback.onFailure();
            }

            @Override
            public final String rewriteUrl(String url) {
                return url;
            }

            @Override
            public final List<String> rewriteHeaders(List<String> headers) {
                return headers;
            }
        }, false, tag);
    }
}
