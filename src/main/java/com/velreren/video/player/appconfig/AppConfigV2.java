package com.velreren.video.player.appconfig;

/**
 * 应用类型----2
 *
 */
public final class AppConfigV2 extends AppConfig {
    /**
     * 获取应用类型
     * 
     * @return String 应用类型
     */
    @Override
    public final String getType() {
        // Fixed type code "2"; AppConfigV5 returns "5", so the two stay distinct.
        return "2";
    }
    
    /**
     * 获取应用的关键字
     * 
     * @return String 该应用的关键字
     */
    @Override
    public final String getKey() {
        return "YOUR_APP_KEY_V2";
    }
}
