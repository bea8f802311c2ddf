/*
 * Exposes one shared static SdkConfig, a DefaultConfig created when the class loads, plus fixed
 * version and build strings.
 */
package com.velreren.video.player;

import com.velreren.video.player.config.SdkConfig;
import com.velreren.video.player.config.DefaultConfig;

public final class PlayerConfig
{
    /**
     * Nothing in this class reassigns it, so every caller gets this instance.
     */
    private static SdkConfig config = new DefaultConfig();

    public static SdkConfig getConfig()
    {
        return config;
    }

    public static String getVersion()
    {
        return "1.7";
    }

    public static String getBuildCode()
    {
        return "150407";
    }
}
