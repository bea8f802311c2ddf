/*
 * Declares the listener that NetworkManager calls with the old and new state codes, 0 to 4.
 */
package com.velreren.video.network;

public interface StateCallbacks {

    public static interface StateListener {
        void onNetworkStateChanged(int oldState, int newState);
    }
}
