package com.velreren.tvapi.type;

/**
 * The SDK flavour a config reports; SdkConfig defaults to NORMAL.
 */
public enum SdkType {
    NORMAL, HAIXIN;
}
