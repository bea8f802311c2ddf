/*
 * Supplies a fixed app key and channel code, and keeps the NORMAL SDK type inherited from
 * SdkConfig.
 */
package com.velreren.video.player.config;

public final class DefaultSdkConfig extends SdkConfig {

    @Override
    public final String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getChannelCode() {
        return "2";
    }
}
