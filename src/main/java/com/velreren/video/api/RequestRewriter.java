/*
 * Hooks that map a request's URL and header list to the values that should be used instead.
 */
package com.velreren.video.api;

import java.util.List;

public interface RequestRewriter {
    List<String> rewriteHeaders(List<String> headers);

    String rewriteUrl(String url);
}
