/*
 * Contract for a video player. Callers attach listeners for state, seek, buffer, bitstream, cache,
 * next-video and size events. They drive playback with setVideo, prepareAsync, start, pause,
 * seekTo, stop and release, and read status such as position, duration and ad state. MovieManager
 * sets the ad fetcher, the preprocess callback and the profile on each new player before returning
 * it. The nested PreprocessSyncCallback is the only concrete code here: it authorizes a video and
 * turns the auth result into a preprocess result code.
 */
package com.velreren.video.player.player;

import android.content.Context;
import android.view.SurfaceHolder;

import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.data.auth.AuthTask;
import com.velreren.video.utils.LogUtils;

public interface IHybridPlayer {
	// feature types
	int FEATURE_BUFFER_PERCENT = 1;

	// external listeners
	interface StateChangedListener {
		void onPreparing(IHybridPlayer player);

		void onPrepared(IHybridPlayer player);

		void onAdStart(IHybridPlayer player, boolean isPlaying);

		void onAdEnd(IHybridPlayer player);

		void onStarted(IHybridPlayer player);

		void onPaused(IHybridPlayer player);

		void onCompleted(IHybridPlayer player);

		void onStopping(IHybridPlayer player);

		void onStopped(IHybridPlayer player);

		public boolean onError(IHybridPlayer player,
				VideoInfo video, int what, String extra, String desc);
	}

	interface SeekChangedListener {
		void onSeekStart(IHybridPlayer player, int seekTime);

		void onSeekEnd(IHybridPlayer player, int seekTime);
	}

	interface BufferChangedListener {
		void onBufferStart(IHybridPlayer player);

		void onBufferEnd(IHybridPlayer player);
	}

	interface BitStreamChangedListener {
		void onBitStreamChanging(IHybridPlayer player, int oldBitStream,
				int newBitStream);

		void onBitStreamChanged(IHybridPlayer player, int bitStream);
	}

	interface CacheUpdateListener {
		void onCacheUpdate(IHybridPlayer player, int percent);
	}

	interface PlayNextListener {
		void onPlayNext(IHybridPlayer player, VideoInfo next);
	}

	interface VideoSizeChangedListener {
		void onVideoSizeChanged(IHybridPlayer player, int videoWidth,
				int videoHeight);
	}

	int PLAYER_INFO_FORCE_AD = 920;

	void setOnStateChangedListener(StateChangedListener listener);

	void setOnSeekChangedListener(SeekChangedListener listener);

	void setOnBufferChangedListener(BufferChangedListener listener);

	void setOnBitStreamChangedListener(BitStreamChangedListener listener);

	/**
	 * Info and subtitle events use the shared PlayerEventListener type instead of an interface
	 * nested here.
	 */
	void setOnInfoListener(com.velreren.video.state.PlayerEventListener listener);

	void setOnCacheUpdateListener(CacheUpdateListener listener);

	void setOnVideoSizeChangedListener(VideoSizeChangedListener listener);

	void setOnSubtitleUpdateListener(com.velreren.video.state.PlayerEventListener listener);

	void setOnPlayNextListener(PlayNextListener listener);

	void setOnPreprocessListener(PreprocessListener listener);

	void setPreprocessCallback(PreprocessSyncCallback callback);

	void setAdFetcher(AdFetcher fetcher);

	void setProfile(IHybridProfile profile);

	interface AdFetcher {
		/**
		 * Every argument is passed as a String.
		 */
		public String fetchAd(String albumId, String channelId,
				String tvId, String vid, String definition, String mac,
				String appVersion);
	}

	/**
	 * Runs authorization synchronously on the caller's thread, so calling preprocess blocks until
	 * AuthTask.auth returns.
	 */
	final class PreprocessSyncCallback {// 此类为 同步处理 预处理 所需的一些资源
		/**
		 * The Android context handed to a new AuthTask on every preprocess call.
		 */
		private Context context;

		public PreprocessSyncCallback(Context context) {
			this.context = context;
		}

		/**
		 * Blocks for the whole authorization. For example, "auth_cancelled" becomes
		 * "psc_cancelled", while any code outside the three mapped ones, null included, is
		 * returned unchanged.
		 */
		public final String preprocess(IHybridPlayer player,
				VideoInfo video) {
			if (LogUtils.mIsDebug)
				LogUtils.d("MyPrepareSyncCallback", ">> preprocess(" + player
						+ ", " + video + ")");
			String acode = new AuthTask(this.context).auth(video);
			// Starting from the auth code is what lets unmapped results pass through as they are.
			String pcode = acode;
			if ("auth_success".equals(acode)) {
				pcode = "psc_success";
			} else if ("auth_cancelled".equals(acode)) {
				pcode = "psc_cancelled";
			} else if ("auth_unknown_error".equals(acode)) {
				pcode = "psc_unknown_error";
			}
			if (LogUtils.mIsDebug)
				LogUtils.d("MyPrepareSyncCallback", "<< preprocess(" + video
						+ ") acode=" + acode + ", pcode=" + pcode);
			return pcode;
		}
	}

	/**
	 * Reports the start and end of preprocessing for a video; onPreprocessEnd also carries the
	 * result string.
	 */
	interface PreprocessListener {
		void onPreprocessBegin(IHybridPlayer player, VideoInfo video);

		void onPreprocessEnd(IHybridPlayer player, VideoInfo video,
				String result);
	}

	// player actions
	void setDisplay(SurfaceHolder surfaceHolder);

	void setDisplayRect(int[] displayRect, int[] viewRect);

	void setVideo(VideoInfo video);

	void setNextVideo(VideoInfo next);

	void prepareAsync();

	void start();

	void pause();

	void stop();

	void release();

	void seekTo(int position);

	void switchBitStream(int bitStream);

	void setSkipAd(boolean skipAd);

	void setSkipHeadAndTail(boolean skip);

	// player status
	VideoInfo getVideo();

	VideoInfo getNextVideo();

	int getCurrentPosition();

	int getStoppedPosition();

	int getDuration();

	int getBufferPercent();

	int getCachePercent();

	boolean isPlaying();

	boolean isAdPlaying();

	boolean isInPlaybackState();

	boolean isPaused();

	int getAdCountDown();

	int getType();

	boolean isSupport(int feature);

	boolean isSwitchingBitStream();

	void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode);

}
