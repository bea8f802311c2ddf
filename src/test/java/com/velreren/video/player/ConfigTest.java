package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.velreren.tvapi.type.SdkType;
import com.velreren.video.player.config.HaixinSdkConfig;

import org.junit.Test;

public class ConfigTest {

    @Test
    public void oneConfigRoleSuppliesKeyBuildAndType() {
        assertSame(PlayerConfig.getConfig(), PlayerConfig.getConfig());
        assertEquals("5", PlayerConfig.getConfig().getChannelCode());
        assertEquals(SdkType.NORMAL, PlayerRegistry.getService().getSdkType());
        assertEquals(SdkType.HAIXIN, new HaixinSdkConfig().getSdkType());
        assertEquals(PlayerConfig.getVersion(), PlayerRegistry.getVersionName());
    }
}
