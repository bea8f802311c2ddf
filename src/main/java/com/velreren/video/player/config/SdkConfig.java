/*
 * Every configuration must return an app key and channel code, while the SDK type falls back to
 * NORMAL unless a subclass overrides it.
 */
package com.velreren.video.player.config;

import com.velreren.tvapi.type.SdkType;

/**
 * SDK配置
 */
public abstract class SdkConfig {
    abstract public String getAppKey();

    abstract public String getChannelCode();

    /**
     * 获取SDK类型
     */
    public SdkType getSdkType() {
        return SdkType.NORMAL;
    }
}
