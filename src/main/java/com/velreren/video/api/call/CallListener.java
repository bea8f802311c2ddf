/*
 * Lets a caller rewrite a request's URL and headers and then receive its response or failure along
 * with a tag.
 */
package com.velreren.video.api.call;

import java.util.List;

public interface CallListener {
    void onError(Exception e, String tag, String response);

    void onSuccess(String response, String tag);

    List<String> rewriteHeaders(List<String> headers);

    String rewriteUrl(String url);
}
