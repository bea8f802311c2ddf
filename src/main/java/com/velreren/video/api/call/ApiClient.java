package com.velreren.video.api.call;

import java.util.List;

/**
 * Sends a GET to url with "Name:value" headers; the listener may rewrite both first and gets the
 * body or the failure. The last argument is a tag for the log.
 */
public interface ApiClient {
    /** Returns at once; the request runs on the client's pool. */
    void submit(String url, List<String> headers, CallListener listener, boolean dumpRequest, String tag);

    /** Runs the request on the caller's thread. */
    void execute(String url, List<String> headers, CallListener listener, boolean dumpRequest, String tag);
}
