/*
 * Holds one player and one preloader for the whole process and reuses them across videos while the
 * requested type stays the same. initialize must run before getInstance, which asserts that an
 * instance exists; any later initialize call keeps the first strategy. When the type changes, the
 * old player is released, the strategy builds a new one, and the new player gets the strategy's ad
 * fetcher, preprocess callback and profile. preprocess only maps a video to a player type; it runs
 * no authorization.
 */
package com.velreren.video.player.player;

import com.velreren.util.SignUtils;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.utils.LogUtils;

/**
 * 该类主要用于 播放器的重用与跨层(可以理解为视频切换 共用一个播放器)
 * 
 */
public final class MovieManager {
	private static MovieManager instance;

	public static synchronized void initialize(IPlayerStrategy strategy) {
		if (LogUtils.mIsDebug)
			LogUtils.d("MovieManager", "initialize: strategy=" + strategy);
		if (instance == null) {
			instance = new MovieManager(strategy);
		}
	}

	public static synchronized MovieManager getInstance() {
		SignUtils.assertTrue(instance != null, "should initliaze MovieManager first!!");
		return instance;
	}

	private IPlayerStrategy strategy;
	private Preloader preloader;
	private IHybridPlayer player;

	private MovieManager(IPlayerStrategy strategy) {
		this.strategy = strategy;
	}

	public final Preloader getPreloader(int preloadType) {// 获取预加载器…
		if (LogUtils.mIsDebug)
			LogUtils.d("MovieManager", "getPreloader(" + preloadType + ")");

		// Reuse needs an exact type match; holding a type 1 preloader and asking for type 2 builds
		// a new one.
		if (this.preloader != null && this.preloader.getPreloadType() == preloadType) {
			return this.preloader;
		}

		// releasing the old stub preloader only logs
		if (this.preloader != null) {
			if (LogUtils.mIsDebug)
				LogUtils.d("PreloaderStub", "release()");
		}
		this.preloader = this.strategy.createPreloader(preloadType);
		if (this.preloader == null) {
			// When the strategy returns null, a plain Preloader of the requested type is used
			// instead, so this method never returns null.
			this.preloader = new Preloader(preloadType);
		}

		// The callback and the listener are fetched here only to be logged; neither one is
		// attached to the preloader.
		IHybridPlayer.PreprocessSyncCallback preprocessCallback = this.strategy
				.getPreprocessCallback();
		if (LogUtils.mIsDebug)
			LogUtils.d("PreloaderStub", "setPreprocessCallback("
					+ preprocessCallback + ")");

		IHybridPlayer.PreprocessListener preprocessListener = this.strategy
				.getPreprocessListener();
		if (LogUtils.mIsDebug)
			LogUtils.d("PreloaderStub", "setOnPreprocessListener("
					+ preprocessListener + ")");

		return this.preloader;
	}

	public final IHybridPlayer getPlayer(int playerType) {
		if (LogUtils.mIsDebug)
			LogUtils.d("MovieManager", ">> getPlayer(" + playerType + ")");

		if (this.player != null && this.player.getType() == playerType) {
			if (LogUtils.mIsDebug)
				LogUtils.d("MovieManager", "<< getPlayer: use existing player {"
						+ this.player + "}");
			return this.player;
		}

		if (this.player != null) {
			// The old player is released before it is replaced, because only one player is held at
			// a time.
			this.player.release();
		}
		this.player = this.strategy.createPlayer(playerType);

		this.player.setAdFetcher(this.strategy.getAdFetcher());
		this.player.setPreprocessCallback(this.strategy
				.getPreprocessCallback());
		this.player.setProfile(this.strategy.getProfile());

		if (LogUtils.mIsDebug)
			LogUtils.d("MovieManager", "<< getPlayer: use new player {"
					+ this.player + "}");

		return this.player;
	}

	public final int preprocess(VideoInfo video) {// 返回的 是 playerType
		return this.strategy.getPlayerTypeFor(video);
	}

	public final IHybridProfile getProfile() {
		return this.strategy.getProfile();
	}

}
