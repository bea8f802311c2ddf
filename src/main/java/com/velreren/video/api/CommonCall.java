package com.velreren.video.api;

/**
 * CommonApi implements this and throws NullPointerException when the callback is null.
 */
public interface CommonCall {
    void call2(String str, CommonCallback commonCallback, String str2);
}
