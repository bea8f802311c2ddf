/*
 * MovieManager uses this factory to pick a player type per video, build players and preloaders,
 * and supply shared callbacks.
 */
package com.velreren.video.player.player;

import com.velreren.video.player.data.VideoInfo;

public interface IPlayerStrategy {
	int getPlayerTypeFor(VideoInfo video);

	IHybridPlayer createPlayer(int type);

	Preloader createPreloader(int type);

	IHybridPlayer.PreprocessSyncCallback getPreprocessCallback();

	IHybridPlayer.AdFetcher getAdFetcher();

	IHybridProfile getProfile();

	IHybridPlayer.PreprocessListener getPreprocessListener();
}
