/*
 * Singleton that sends a URL through its client's submit call and reports success or the exception
 * to an ApiCallback. The response body is ignored. No headers are sent, the tag is null and
 * request dumping is off.
 */
package com.velreren.video.api;

import com.velreren.core.base.BaseApi;
import com.velreren.video.api.call.ApiClient;
import com.velreren.video.api.call.CallFactory;
import com.velreren.video.api.call.CallListener;
import com.velreren.video.api.log.Logger;

import java.util.List;

public final class PingbackApi extends BaseApi implements PingbackCaller {
    private static final PingbackApi instance = new PingbackApi();
    private ApiClient client = CallFactory.createClient("PingbackApi");

    public static PingbackApi getInstance() {
        return instance;
    }

    private PingbackApi() {
    }

    @Override
    public final void send(final ApiCallback callback, String url) {
        // Rejected up front, because the listener would otherwise fail only once the outcome
        // arrives.
        if (callback == null) {
            throw new NullPointerException("A callback is needed for PingbackApi call().");
        }
        this.client.submit(url, null, new CallListener() {

            @Override
            public final void onSuccess(String data, String tag) {
                callback.onSuccess();
                Logger.log("Pingback", "Done.");
            }

            @Override
            public final void onError(Exception e, String tag, String response) {
                callback.onError(e);
            }

            @Override
            public final String rewriteUrl(String url) {
                return url;
            }

            @Override
            public final List<String> rewriteHeaders(List<String> headers) {
                // Returns null instead of the given list, so the request always goes out with no
                // headers.
                return null;
            }
        }, false, null);
    }
}
