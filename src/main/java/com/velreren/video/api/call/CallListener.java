package com.velreren.video.api.call;

import java.util.List;

/**
 * onError gets the exception, the client's tag, and any response text received before the failure.
 */
public interface CallListener {
    void onError(Exception exc, String str, String str2);

    void onSuccess(String str, String str2);

    List<String> rewriteHeaders(List<String> list);

    String rewriteUrl(String str);
}
