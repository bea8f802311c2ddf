package com.velreren.tvapi.tv2;

/**
 * A caller waiting for the next network state; NetworkManager keeps these until it dispatches.
 */
public interface NetworkCallback {
}
