package com.velreren.video.api;

/**
 * A failure arrives as an ApiException through onError, and a typed result through onSuccess.
 */
public interface Callback<T> {
    void onError(ApiException apiException);

    void onSuccess(T result);
}
