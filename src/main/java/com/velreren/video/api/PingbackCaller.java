/*
 * Contract for sending a URL and reporting success or failure to an ApiCallback.
 */
package com.velreren.video.api;

public interface PingbackCaller {

    void send(ApiCallback callback, String url);
}
