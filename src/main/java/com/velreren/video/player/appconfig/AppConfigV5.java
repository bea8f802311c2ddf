package com.velreren.video.player.appconfig;

/**
 * 应用类型----5
 *
 */
public final class AppConfigV5 extends AppConfig {
    /**
     * 获取应用类型
     * 
     * @return String 应用类型
     */
    @Override
    public final String getType() {
        // Fixed type code "5", distinct from the "2" returned by AppConfigV2.
        return "5";
    }
    
    /**
     * 获取应用的关键字
     * 
     * @return String 该应用的关键字
     */
    @Override
    public final String getKey() {
        return "YOUR_APP_KEY_V5";
    }
}
