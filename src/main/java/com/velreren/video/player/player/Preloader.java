/*
 * Holds only the type it was built with; MovieManager compares that type to decide whether to
 * reuse it.
 */
package com.velreren.video.player.player;

import com.velreren.video.utils.LogUtils;

public final class Preloader {

	private int preloadType;

	public final int getPreloadType() {
		return this.preloadType;
	}

	public Preloader(int playerType) {
		this.preloadType = playerType;
		if (LogUtils.mIsDebug)
			LogUtils.d("PreloaderStub", "PreloaderStub(" + playerType + ")");
	}

}
