/*
 * Holds one process-wide SdkConfig, a DefaultSdkConfig built when the class loads, and returns
 * fixed version-name and build-number strings.
 */
package com.velreren.video.player;

import com.velreren.video.player.config.DefaultSdkConfig;
import com.velreren.video.player.config.SdkConfig;

public final class PlayerRegistry {
	
	private static SdkConfig service  = new DefaultSdkConfig();
	
	public static SdkConfig getService() {
		return service;
	}
		
	public static String getVersionName() {
		return "1.7";
	}
	
	public static String getBuildNumber() {
		return "150407";
	}
	
}
