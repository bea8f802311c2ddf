/*
 * Relays playback events to the listener held by a QiyiVideoPlayer. Each notify method logs the
 * event when debug logging is on, then calls the matching callback on the player's stateListener;
 * when that field is null the event is only logged. The listener is read from the player on every
 * call rather than cached, so the notifier shares that field and the player's playbackInfo with
 * the player it was built for. Only notifyError does work of its own and returns a value.
 */
package com.velreren.video.player;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.error.ErrorType;
import com.velreren.video.player.error.PlayerError;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;

public final class StateNotifier {

	/**
	 * The player whose package-private stateListener and playbackInfo fields each notification
	 * reads; set once by the constructor.
	 */
	private QiyiVideoPlayer player;

	/**
	 * Package-private, so only code in this package can create a notifier; the player must not be
	 * null, since every notify method dereferences it.
	 */
	StateNotifier(QiyiVideoPlayer player) {
		this.player = player;
	}

	public final void notifyPrepared() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onPrepared");
		}

		if (player.stateListener != null) {
			player.stateListener.onPrepared();
		}
	}

	public final void notifyAdStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onAdStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onAdStart();
		}
	}

	public final void notifyAdEnd() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onAdEnd");
		}

		if (player.stateListener != null) {
			player.stateListener.onAdEnd();
		}
	}

	public final void notifyMovieStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onMovieStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieStart();
		}
	}

	public final void notifyMoviePause() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onMoviePause");
		}

		if (player.stateListener != null) {
			player.stateListener.onMoviePause();
		}
	}

	public final void notifyMovieComplete() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onMovieComplete");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieComplete();
		}
	}

	public final void notifyMovieStop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onMovieStop");
		}

		if (player.stateListener != null) {
			player.stateListener.onMovieStop();
		}
	}

	/**
	 * Returns the listener's answer from onError, or false when no listener is set. The callback
	 * receives the player's current IPlaybackInfo, not the VideoInfo argument, which is only
	 * logged; since setVideo and switchVideo hand the controller a copy built by toVideoData, the
	 * listener gets back the object its caller passed in.
	 */
	public final boolean notifyError(VideoInfo video, PlayerError error) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onError(video:" + video
					+ ", error:" + error + ")");
		}
		
		/* 播放器收到登录失效时通知SdkSettings */
		if (error.getType() == ErrorType.ACCOUNT_ERROR
				&& error.getDetailType() == ErrorType.Detail.ACCOUNT_ERROR_LOGIN_EXPIRED)
		{
			// Runs before the listener is called and whether or not one is set, so PlayerSdkUtils
			// learns of the expiry even when no listener is registered.
			PlayerSdkUtils.onLoginExpired();
		}

		if (player.stateListener != null) {
			return player.stateListener.onError(player.playbackInfo, error);// 需要把IPlaybackInfo传出去
		}
		
		return false;
	}

	public final void notifyBufferStart() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onBufferStart");
		}

		if (player.stateListener != null) {
			player.stateListener.onBufferStart();
		}
	}

	public final void notifyBufferEnd() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onBufferEnd");
		}

		if (player.stateListener != null) {
			player.stateListener.onBufferEnd();
		}
	}

	/**
	 * Width and height go to the listener as received; zero or negative sizes are not checked
	 * here.
	 */
	public final void notifyVideoSizeChange(int width, int height) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onVideoSizeChange("
					+ width + ", " + height + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onVideoSizeChange(width, height);
		}
	}

	public final void notifySeekComplete() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onSeekComplete");
		}

		if (player.stateListener != null) {
			player.stateListener.onSeekComplete();
		}
	}

	/**
	 * The list is passed through as given, so a null or empty list reaches the listener unchanged.
	 */
	public final void notifyBitStreamListReady(List<Definition> bitStreamList) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onBitStreamListReady("
					+ bitStreamList + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onBitStreamListReady(bitStreamList);
		}
	}

	public final void notifyPlaybackBitStreamSelected(Definition bitStream) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer",
					"onPlaybackBitStreamSelected(" + bitStream + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onPlaybackBitStreamSelected(bitStream);
		}
	}

	public final void notifyHeaderTailerInfoReady(int headTime, int tailTime) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer",
					"onHeaderTailerInfoReady(header:" + headTime + ", tailer:"
							+ tailTime + ")");
		}

		if (player.stateListener != null) {
			player.stateListener.onHeaderTailerInfoReady(headTime, tailTime);
		}
	}

	public final void notifyPreviewCompleted() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onPreviewCompleted");
		}

		if (player.stateListener != null) {
			player.stateListener.onPreviewCompleted();
		}
	}

	public final void notifyPreviewInfoReady(boolean needLogin, int duration) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onPreviewCompleted");
		}

		if (player.stateListener != null) {
			player.stateListener.onPreviewInfoReady(needLogin, duration);
		}
	}

}
