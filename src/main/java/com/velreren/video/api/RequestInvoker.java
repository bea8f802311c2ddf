package com.velreren.video.api;

import java.util.List;

/**
 * buildUrl takes varargs strings and returns a String; headers are exposed as a string list.
 */
public interface RequestInvoker {
    String buildUrl(String... params);

    List<String> getExtraParams();
}
