package com.velreren.video.player;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.velreren.client.host.HostConfig;
import com.velreren.client.user.UserSession;
import com.velreren.common.SdkConfig;
import com.velreren.common.SignUtils;
import com.velreren.tvapi.TvApi;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.video.pingback.PingbackBase;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.player.controller.PlayerStrategy;
import com.velreren.video.player.controller.SdkController;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.state.NetworkState;
import com.velreren.video.state.StateManager;
import com.velreren.video.utils.DolbyChecker;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.ref.WeakReference;

public class QiyiVideoPlayer {
	public enum DisplayMode {
		MODE_ORIGINAL, MODE_STRETCH_TO_FIT, MODE_CUSTOM_RATIO
	}

	/**
	 * There are only two modes, shared by every player because the constructor is private. attach
	 * points both at the newest player through a weak reference, so a mode never keeps a player
	 * alive.
	 */
	public static abstract class ScreenMode {
		public static final ScreenMode FULLSCREEN_MODE = new ScreenMode() {
			@Override
			public boolean filterKeyEvents(KeyEvent event) {
				// Full screen takes every key event. Windowed mode takes none.
				return true;
			}

			@Override
			public void updateLayout() {
				QiyiVideoPlayer player = playerRef.get();
				if (player == null) {
					return;
				}
			}

			@Override
			public void updatePlayerStatus() {
				QiyiVideoPlayer player = playerRef.get();
				if (player == null) {
					return;
				}

				SdkController core = player.playerCore;
			}
		};

		public static final ScreenMode WINDOWED_MODE = new ScreenMode() {
			@Override
			public boolean filterKeyEvents(KeyEvent event) {
				return false;
			}

			@Override
			public void updateLayout() {
				QiyiVideoPlayer player = playerRef.get();
				if (player == null) {
					return;
				}
			}

			@Override
			public void updatePlayerStatus() {
				QiyiVideoPlayer player = playerRef.get();
				if (player == null) {
					return;
				}

				SdkController core = player.playerCore;
			}
		};

		protected WeakReference<QiyiVideoPlayer> playerRef;

		private ScreenMode() {

		}

		final void attach(QiyiVideoPlayer player) {
			playerRef = new WeakReference<QiyiVideoPlayer>(player);
		}

		public void enter() {
			updateLayout();
			updatePlayerStatus();
		}

		public abstract void updatePlayerStatus();

		public abstract void updateLayout();

		public abstract boolean filterKeyEvents(final KeyEvent event);
	}

	private static final String TAG = "PlayerSdk/QiyiVideoPlayer";

	/**
	 * Read once when the class loads and shared by all players.
	 */
	private static final String appKey = PlayerSdkUtils.getAppKey();
	private static final String channelId = PlayerSdkUtils.channelId;

	private Context context;
	private MovieVideoView videoView;
	private boolean windowedMode = false;
	private SdkController playerCore = null;

	private boolean networkListenerRegistered = false;

	private boolean released = false;

	private StateManager networkMonitor = StateManager.getInstance();
	private NetworkState.OnStateChangedListener networkStateListener = new NetworkState.OnStateChangedListener() {
		@Override
		public final void onStateChanged(int oldState, int newState) {
			LogUtils.d(TAG, "network.onStateChanged: " + oldState + " -> "
					+ newState);
			// States 1 and 2 count as connected. States 0, 3 and 4 count as disconnected. Any
			// other state is ignored.
			switch (newState) {
			case 0:
				onNetWorkDisconnected();
				break;
			case 1:
			case 2:
				onNetWorkConnected();
				break;
			case 3:
			case 4:
				onNetWorkDisconnected();
				break;
			default:
				break;
			}
		}
	};

	private static volatile int instanceCount = 0;

	private EventDispatcher stateDispatcher = new EventDispatcher(this);

	static {
		// Runs once, before any player exists. It forces debug logging on and gives both host
		// configs the same default host.
		LogUtils.setDebug(true);
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "initConfig");
		}
		PlayerSdkUtils.resetDomainHosts();
		String defaultHost = PlayerSdkUtils.getDefaultHost();
		HostConfig.setHost(defaultHost);
		SdkConfig.setHost(defaultHost);
	}

	public static synchronized QiyiVideoPlayer createVideoPlayer(
			Context context, ViewGroup holder, ViewGroup.LayoutParams params,
			IVideoStateListener listener) {
		instanceCount++;
		return createVideoPlayer(context, holder, params, null, listener);
	}

	public static synchronized QiyiVideoPlayer createVideoPlayer(
			Context context, ViewGroup holder, ViewGroup.LayoutParams params,
			Bundle extra, IVideoStateListener listener) {
		instanceCount++;
		return createVideoPlayer(context, holder, params, extra, listener, null);
	}

	public static synchronized QiyiVideoPlayer createVideoPlayer(
			Context context, ViewGroup holder, ViewGroup.LayoutParams params,
			Bundle extra, IVideoStateListener listener, ScreenMode initMode) {
		instanceCount++;

		MovieManager.initialize(new PlayerStrategy(context));
		MovieVideoView videoView = new MovieVideoView(context);

		// With no holder, the view is attached nowhere and the caller must place it. Null params
		// use the holder's default layout params.
		if (holder != null) {
			if (params != null) {
				holder.addView(videoView, params);
			} else {
				holder.addView(videoView);
			}
		}

		return new QiyiVideoPlayer(context, videoView, extra, listener,
				initMode);
	}

	private QiyiVideoPlayer(Context context, MovieVideoView videoView,
			Bundle extra, IVideoStateListener listener, ScreenMode initMode) {
		PlayerSdkUtils.fetchCallerInfo(++instanceCount);

		// The count built up by the overload chain is handed over once, then reset. Starting from
		// 0, entry through the four-argument overload passes 4, and entry through the six-argument
		// one passes 2.
		instanceCount = 0;
		if (LogUtils.mIsDebug) {
			LogUtils.d(
					TAG,
					"<init>: videoview=" + videoView + ", bundle=" + extra
							+ ", state listener=" + listener
							+ ", initial screen mode=" + initMode);
		}

		initTVApi(this.context);
		initPingback(this.context);

		// Keeping the application context stops the player from holding on to an Activity.
		this.context = context.getApplicationContext();
		// Only WINDOWED_MODE selects windowed. A null mode counts as not windowed.
		windowedMode = initMode == ScreenMode.WINDOWED_MODE;
		stateListener = listener;

		// The caller's bundle is changed in place. Its IPlaybackInfo is kept here and replaced
		// under the same key by a VideoInfo before SdkController sees the bundle. A value of
		// another type under this key throws ClassCastException.
		if (extra != null) {
			IPlaybackInfo playback = (IPlaybackInfo)extra
					.get("tag_playback_info");
			if (playback != null) {
				currentPlaybackInfo = playback;

				extra.putSerializable("tag_playback_info",
						toVideoData(playback));
			}
		}
		this.videoView = videoView;
		playerCore = new SdkController(this.context, videoView, extra,
				stateDispatcher, initMode);

		if (!networkListenerRegistered) {
			// Each player adds its own listener to the shared StateManager.
			networkMonitor.registerListener(networkStateListener);
			networkListenerRegistered = true;
		}

		// Both shared modes are re-pointed, so they act on the player created most recently.
		ScreenMode.FULLSCREEN_MODE.attach(this);
		ScreenMode.WINDOWED_MODE.attach(this);
	}

	private void initTVApi(Context context) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> initTVApi");
		}

		UserSession.init();
		String deviceKey = DolbyChecker.getDeviceKey();
		String deviceMac = DolbyChecker.getDeviceMac(context);

		String userId = UserSession.getInstance().getDefaultUserId(deviceKey,
				deviceMac);
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "initTVApi: default user id=" + userId);
		}

		String domain = PlayerSdkUtils.getDomainUrl(PlayerSdkUtils.DomainName.TVAPI);
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "initTVApi: domain name=" + domain);
		}

		TvApi.setDomain(domain);
		ApiEndpoints.setDebug(PlayerSdkUtils.isSdkEnabled());
		ApiEndpoints.setUserId(userId);
		ApiEndpoints.init(DolbyChecker.getDeviceId(context),
				QiyiVideoPlayer.appKey, PlayerSdkUtils.getSdkVersion());

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "<< initTVApi");
		}
	}

	private void initPingback(Context context) {
		String host = PlayerSdkUtils.getDefaultHost();
		PingbackBase.setHost(host);

		String version = PlayerSdkUtils.getSdkVersion();
		String appKey = QiyiVideoPlayer.appKey;
		String userId = SignUtils.getUserId(context);
		PingbackManager.getInstance().init(context, version, appKey,
				channelId);
		PingbackManager.getInstance().setUserId(userId);

		PlayerSdkUtils.startDevCheck();
	}

	private void onNetWorkDisconnected() {

	}

	private void onNetWorkConnected() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "onNetWorkConnected()");
		}

	}

	IVideoStateListener stateListener;

	IPlaybackInfo currentPlaybackInfo;

	/**
	 * Null gives null. Only album id, tv id, vid and definition are carried over.
	 */
	private static VideoInfo toVideoData(IPlaybackInfo playback) {
		if (playback == null) {
			return null;
		}

		return new SdkVideoInfo(playback.getAlbumId(), playback.getTvId(),
				playback.getVid(), playback.getDefinition());
	}

	public void start() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start()");
		}
		playerCore.start2();
	}

	public void start(int pos) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start(" + pos + ")");
		}
		playerCore.startAt(pos);
	}

	public void pause() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "pause()");
		}
		playerCore.pause();
	}

	public void seekTo(int timeMs) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "seekTo(" + timeMs + ")");
		}
		playerCore.seekTo(timeMs);
	}

	/**
	 * delta is in milliseconds and may be negative. At 30000, a delta of -10000 seeks to 20000.
	 * The result is not clamped here.
	 */
	public void seek(int delta) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "seek(" + delta + ")");
		}
		int newPosition = playerCore.getCurrentPosition() + delta;
		playerCore.seekTo(newPosition);
	}

	public void stop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "stop()");
		}
		playerCore.stop2();
	}

	public void setVideo(IPlaybackInfo video) {
		if (video == null) {
			throw new IllegalArgumentException(
					"setVideo: please provide a valid video!");
		}

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "setVideo(" + SignUtils.describe(video) + ")");
		}

		// The info is set before loading, so dispatchError matches errors against the new video's
		// tv id.
		currentPlaybackInfo = video;
		VideoInfo data = toVideoData(video);
		playerCore.loadVideo(data);
	}

	/**
	 * Unlike setVideo, null is not rejected. It reaches the core as a null VideoInfo.
	 */
	public void switchVideo(IPlaybackInfo video) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "switchVideo(" + SignUtils.describe(video) + ")");
		}

		currentPlaybackInfo = video;
		VideoInfo data = toVideoData(video);
		playerCore.switchVideo(data);
	}

	public void switchBitStream(final Definition def) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "switchBitStream(" + def + ")");
		}
		// def must not be null. Only its code is passed on.
		playerCore.switchBitStream2(def.getCode());
	}

	public int getCurrentPosition() {
		return playerCore.getCurrentPosition();
	}

	public int getDuration() {
		return playerCore.getDuration();
	}

	public int getCachePercent() {
		return playerCore.getCachePercent();
	}

	public boolean isPlaying() {
		return playerCore.isPlaying();
	}

	public ICountDownTimeProvider getAdCountDownTimeProvider() {
		return playerCore.getCountDownProvider();
	}

	/**
	 * Only the first call does any work. Later calls return at once. The view is detached from its
	 * parent before the core is stopped and released.
	 */
	public synchronized void releasePlayer() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "releasePlayer: isReleased=" + released);
		}

		if (released) {
			return;
		}

		released = true;

		if (videoView != null) {
			ViewParent parent = videoView.getParent();
			if (parent != null) {
				((ViewGroup)parent).removeView(videoView);
			}
		}
		playerCore.stop2();
		playerCore.release2();
	}

	public void setDisplayMode(DisplayMode mode) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "setDisplayMode(" + mode + ")");
		}

		// The mode is stored globally as well as applied to this player's core.
		PlayerSdkUtils.setDisplayMode(mode);
		playerCore.setDisplayMode(mode);
	}

	public void setCustomAspectRatio(float ratio) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "setCustomAspectRatio(" + ratio + ")");
		}

		// Zero and negative ratios are rejected. 16:9 is about 1.78f.
		if (ratio <= 0.0f) {
			throw new IllegalArgumentException(
					"Please provide a valid aspect ratio!");
		}

		PlayerSdkUtils.setAspectRatio(ratio);
	}
}
