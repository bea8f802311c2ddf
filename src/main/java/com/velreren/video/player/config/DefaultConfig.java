/*
 * Supplies constant app key and channel code strings to SdkConfig callers, with both overrides
 * final.
 */
package com.velreren.video.player.config;

public final class DefaultConfig extends SdkConfig
{

    @Override
    public final String getAppKey()
    {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getChannelCode()
    {
        return "5";
    }
}
