package com.velreren.video.api;

import java.util.List;

/**
 * execute takes varargs strings and returns a String; headers are exposed as a string list.
 */
public interface RequestInvoker {
    String execute(String... strArr);

    List<String> getHeaders();
}
