/*
 * Contract for fetching a URL and giving its text to a CommonCallback.
 */
package com.velreren.video.api;

public interface CommonCall {
    void call(String url, CommonCallback callback, String tag);
}
