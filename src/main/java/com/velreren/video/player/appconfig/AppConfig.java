package com.velreren.video.player.appconfig;

/**
 * 
 * 应用的基本信息
 *
 */
public abstract class AppConfig {
    /**
     * 获取应用类型
     * 
     * @return String 应用类型
     */
    public abstract String getType();
    
    /**
     * 获取应用的关键字
     * 
     * @return String 该应用的关键字
     */
    public abstract String getKey();
}
