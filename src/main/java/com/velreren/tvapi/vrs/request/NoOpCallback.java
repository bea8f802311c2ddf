/*
 * Ignores both outcomes; UrlRequest passes it to the background device check that it does not wait
 * for.
 */
package com.velreren.tvapi.vrs.request;

import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

final class NoOpCallback implements Callback {
    @Override
    public final void onFailure(ApiException exception) {
    }

    @Override
    public final void onSuccess(Object result) {
    }
}
