package com.velreren.video.player.project.ui;

/**
 * Seconds left of the ads being played.
 */
public interface ICountDownTimeProvider {
	int getCountDownTime();
}
