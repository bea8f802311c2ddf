/*
 * Forwards playback events to the state listener registered on the player, writing a debug log
 * line first when debug logging is on. Each dispatch method reads player.stateListener at the
 * moment of the call, so setting or clearing the listener on the player takes effect on the next
 * event. An event that arrives while no listener is set is dropped, not queued. Error dispatch is
 * the one path with a filter and a result: it checks the video id against the player's current
 * playbackInfo and returns the listener's answer.
 */
package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.utils.LogUtils;

import java.util.List;

public final class EventDispatcher {
	/**
	 * Log tag shared by every message this dispatcher writes.
	 */
	private static final String TAG = "PlayerSdk/QiyiVideoPlayer";

	/**
	 * Player whose stateListener and playbackInfo fields are read on every dispatch; it is
	 * assigned only in the constructor.
	 */
	private QiyiVideoPlayer player;

	/**
	 * Package-private, so only code in this package can bind a dispatcher to a player.
	 */
	EventDispatcher(QiyiVideoPlayer player) {
		this.player = player;
	}

	public final void dispatchPrepared() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onPrepared");
		}

		// The listener is re-read and null-checked on each event, so events raised before a
		// listener is set are lost.
		if (player.stateListener != null) {
			player.stateListener.onPrepared();
		}
	}

	public final void dispatchAdStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onAdStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onAdStart();
		}
	}

	public final void dispatchAdEnd() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onAdEnd");
		}

		if (player.stateListener != null) {
			player.stateListener.onAdEnd();
		}
	}

	public final void dispatchMovieStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onMovieStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieStart();
		}
	}

	public final void dispatchMoviePause() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onMoviePause");
		}

		if (player.stateListener != null) {
			player.stateListener.onMoviePause();
		}
	}

	public final void dispatchMovieComplete() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onMovieComplete");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieComplete();
		}
	}

	public final void dispatchMovieStop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onMovieStop");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieStop();
		}
	}

	/**
	 * Returns the listener's onError result, or false when there is no listener or the error
	 * belongs to another video.
	 */
	public final boolean dispatchError(final VideoInfo videoInfo,
			final int what, final String extra, final String msg) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onError(video:" + videoInfo + ", what:" + what
					+ ", extra:" + extra + ", msg:" + msg + ")");
		}

		if (player.stateListener != null) {
			// errors of a video other than the current one are not reported
			if (videoInfo != null
					&& videoInfo.getTvId() != player.playbackInfo
							.getTvId()) {
				return false;
			}

			// Reached when videoInfo is null or its tvId matches, so an error with no videoInfo is
			// reported against the current playbackInfo; the listener always gets playbackInfo
			// rather than the videoInfo passed in.
			return player.stateListener.onError(player.playbackInfo,
					what, extra, msg);
		}

		// The same false as a filtered error, so a caller cannot tell a missing listener from a
		// mismatched video.
		return false;
	}

	public final void dispatchBufferStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onBufferStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onBufferStart();
		}
	}

	public final void dispatchBufferEnd() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onBufferEnd");
		}

		if (player.stateListener != null) {
			player.stateListener.onBufferEnd();
		}
	}

	/**
	 * Width and height are forwarded unchanged, with no range check.
	 */
	public final void dispatchVideoSizeChange(final int width, final int height) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onVideoSizeChange(" + width + ", " + height + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onVideoSizeChange(width, height);
		}
	}

	public final void dispatchSeekComplete() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onSeekComplete");
		}

		if (player.stateListener != null) {
			player.stateListener.onSeekComplete();
		}
	}

	/**
	 * The same list reference is handed on, so the listener sees the caller's list, not a copy.
	 */
	public final void dispatchBitStreamListReady(final List<Definition> defList) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onBitStreamListReady(" + defList + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onBitStreamListReady(defList);
		}
	}

	public final void dispatchPlaybackBitStreamSelected(final Definition def) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onPlaybackBitStreamSelected(" + def + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onPlaybackBitStreamSelected(def);
		}
	}

	/**
	 * Both lengths are in seconds and are forwarded as given.
	 */
	public final void dispatchHeaderTailerInfoReady(final int headLenInSec,
			final int tailLenInSec) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onHeaderTailerInfoReady(" + "header:"
					+ headLenInSec + ", tailer:" + tailLenInSec + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onHeaderTailerInfoReady(headLenInSec,
					tailLenInSec);
		}
	}
}
