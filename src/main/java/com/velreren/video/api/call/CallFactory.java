/*
 * Hands out one shared default client, created when the class loads, and builds new named clients
 * with a second argument of 1 or 2.
 */
package com.velreren.video.api.call;

public final class CallFactory {
    private static final ApiClient defaultClient = new SimpleClient("TVApi");

    public static ApiClient getDefault() {
        return defaultClient;
    }

    public static ApiClient createClient(String name) {
        return new SimpleClient(name, 1);
    }

    public static ApiClient createAsyncClient(String name) {
        return new SimpleClient(name, 2);
    }
}
