/*
 * Reports the outcome of a request that returns no data, passing on the failure's exception.
 */
package com.velreren.video.api;

public interface ApiCallback {
    void onError(Exception exc);

    void onSuccess();
}
