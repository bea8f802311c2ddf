/*
 * Receives a fetched response string, or a bare failure signal with no details.
 */
package com.velreren.video.api;

public interface CommonCallback {
    void onFailure();

    void onSuccess(String response);
}
