package com.velreren.video.player;

import static org.junit.Assert.assertEquals;

import com.velreren.video.player.config.SdkConfig;
import com.velreren.video.utils.PlayerSdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** J4: the player's app key and build code (in its SDK version) come from the one config. */
    @Test
    public void playerReadsKeyAndBuildFromTheConfig() {
        SdkConfig config = PlayerRegistry.getService();
        assertEquals(config.getAppKey(), PlayerSdkUtils.getAppKey());
        assertEquals(PlayerRegistry.getVersionName() + "." + config.getChannelCode() + ".141230",
                PlayerSdkUtils.getSdkVersion());
    }
}
