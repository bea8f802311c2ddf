package com.velreren.video.player.config;

/**
 * PlayerConfig builds its shared config from this class; both overrides return fixed constants.
 */
public final class DefaultConfig extends BaseConfig
{

    @Override
    public final String getVersion()
    {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getBuildCode()
    {
        return "5";
    }
}
