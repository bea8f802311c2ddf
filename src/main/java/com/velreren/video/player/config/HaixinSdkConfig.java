/*
 * Supplies a fixed app key and channel code, and reports the HAIXIN SDK type instead of the base
 * class's NORMAL default.
 */
package com.velreren.video.player.config;

import com.velreren.tvapi.type.SdkType;

public final class HaixinSdkConfig extends SdkConfig {

    @Override
    public final String getAppKey() {
        return "YOUR_APP_KEY";
    }

    @Override
    public final String getChannelCode() {
        return "14";
    }

    @Override
    public final SdkType getSdkType() {
        return SdkType.HAIXIN;
    }
}
