/*
 * Callbacks for playback events: preparation, ads, movie start, pause, completion and stop,
 * errors, buffering, seeks, size changes and bit-stream data. Each method without a body must be
 * implemented, and the player's dispatcher calls each of them.
 */
package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.error.PlayerError;

import java.util.List;

public interface IVideoStateListener {

	void onPrepared();

	void onAdStart();

	void onAdEnd();

	void onMovieStart();

	void onMoviePause();

	void onMovieComplete();

	void onMovieStop();

	/**
	 * The boolean returned here becomes the result of the dispatcher's error dispatch.
	 */
	boolean onError(final IPlaybackInfo video, final int what,
			final String extra, final String msg);

	void onBufferStart();

	void onBufferEnd();

	void onVideoSizeChange(int width, int height);

	void onSeekComplete();

	void onBitStreamListReady(final List<Definition> defList);

	void onHeaderTailerInfoReady(final int headLenInSec, final int tailLenInSec);

	void onPlaybackBitStreamSelected(final Definition def);

	/**
	 * The three below are StateNotifier's callbacks (an error as a PlayerError, the preview); the
	 * player's EventDispatcher does not call them.
	 */
	default boolean onError(IPlaybackInfo video, PlayerError error) {
		// Returns false, the same answer the dispatcher gives when no listener is set.
		return false;
	}

	default void onPreviewCompleted() {
	}

	default void onPreviewInfoReady(boolean needLogin, int duration) {
	}
}
