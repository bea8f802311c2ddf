/*
 * Collects request parameters as "key:value" strings in insertion order and hands out the live
 * list.
 */
package com.velreren.video.api;

import java.util.LinkedList;
import java.util.List;

public final class ParamList {
    private List<String> entries = null;

    public ParamList() {
        entries = new LinkedList<>();
    }

    public final void add(String key, String value) {
        if (this.entries != null) {
            // String concatenation turns a null key or value into the text null.
            this.entries.add(key + ":" + value);
        }
    }

    public final List<String> getEntries() {
        return this.entries;
    }
}
