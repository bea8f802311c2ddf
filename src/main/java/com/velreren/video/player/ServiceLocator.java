/*
 * Holds one process-wide AppConfig, an AppConfigV5 created during class initialization and
 * returned by getInstance.
 */
package com.velreren.video.player;

import com.velreren.video.player.appconfig.AppConfig;
import com.velreren.video.player.appconfig.AppConfigV5;

public final class ServiceLocator {
	private static AppConfig appConfig;

	static {
		appConfig = new AppConfigV5();
	}

	public static AppConfig getInstance() {
		return appConfig;
	}
}
