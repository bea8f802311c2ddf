/*
 * Runs one player over a MovieVideoView and keeps a target state (resume, pause, stop or release)
 * plus a target position, both applied when video data arrives. The constructor wires a
 * DefaultDataProvider to dataListener, creates a MoviePlayer, registers the local listeners and
 * the pingback reporter on a PlayerEventDispatcher, attaches the player and, when a bundle is
 * given, starts loading. When the provider fetches a video, dataListener hands it to the player,
 * prepares it and starts it only if the target is resume. Player events come back through the
 * dispatcher to the outer EventDispatcher. destroy stops and releases the player, detaches it on
 * the main thread through ReleaseTask and releases the data source.
 */
package com.velreren.video.player.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.velreren.video.player.EventDispatcher;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.DefaultDataProvider;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.VideoDataProvider;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.MoviePlayer;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.player.PlayerError;
import com.velreren.video.player.playback.PlayerHeartbeat;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.player.project.ui.OnSeekListener;
import com.velreren.video.player.state.PlayerState;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.util.List;

public final class SdkController {
	/**
	 * Order matters: dataListener is registered and the player exists before startLoad runs, so a
	 * video fetched from the bundle reaches a live player. Because mState is still 0 here, the
	 * fetch itself only prepares that video and does not start it.
	 */
	public SdkController(Context appContext, MovieVideoView movieVideoView, Bundle bundle, EventDispatcher eventDispatcher, QiyiVideoPlayer.ScreenMode mode) {
		// Created but never registered anywhere.
		new OnSeekListener() {
			@Override
			public final void onSeekEnd(View v, int progress) {
				if (LogUtils.mIsDebug) {
					LogUtils.d(TAG, "onSeekEnd(" + v + ", " + progress + ")");
				}

				if (player != null) {
					player.seekTo(progress);
				}
			}

			@Override
			public final void onSeekStart(View unused, int progress) {}
		};

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "<init>: videoView=" + movieVideoView
				+ ", bundle=" + bundle
				+ ", state listener=" + eventDispatcher
				+ ", initial screen mode=" + mode);
		}

		mContext = appContext;
		this.mEventDispatcher = eventDispatcher;

		mDataSource = new DefaultDataProvider(mContext, bundle);
		mDataSource.addListener(dataListener);

		reporter = PingbackSender.getInstance();
		reporter.initialize(mContext, PlayerSdkUtils.platformType, PlayerSdkUtils.sdkFlavor, "");

		mVideoView = movieVideoView;

		player = new MoviePlayer(mVideoView);

		dispatcher.addListener(playerListener);
		// The casts pick which listener kind the reporter is added as; the one reporter is added
		// under four kinds.
		dispatcher.addListener((IHybridPlayer.StateChangedListener) reporter);
		dispatcher.addListener(bufferListener);
		dispatcher.addListener((IHybridPlayer.PreprocessListener) reporter);
		dispatcher.addListener((OnSeekListener) reporter);
		dispatcher.addListener(videoSizeListener);
		dispatcher.addListener(seekListener);
		dispatcher.addListener((IHybridPlayer.BitStreamChangedListener) reporter);

		attachListeners();

		// Gives the event dispatcher the same SeekDispatcher that seekTo uses.
		dispatcher.setSeekDispatcher(mSeekDispatcher);

		// Without a bundle, nothing loads until setVideo, switchVideo, or a start call made while
		// there is no player.
		if (bundle != null) {
			mDataSource.startLoad();
		}
	}

	public final void pausePlayback() {
		// Besides pausing now, the pause target keeps dataListener from starting a video fetched
		// later.
		mState = TARGET_STATE_PAUSE;
		if (player != null) {
			player.pause();
		}
	}

    private void attachListeners() {
        dispatcher.attachPlayer(player);
    }

	/**
	 * Stops without releasing, so the player stays usable for startPlayback. The reporter hears the stop
	 * before the player does.
	 */
	public final void stopPlayback() {
		mState = TARGET_STATE_STOP;

		reporter.onPlayerEvent(PlayerState.PLAYER_STOP);

		if (player != null) {
			player.stop();
		}
	}

	public final void seekTo(int msec) {
		if (player != null) {
			// The current position is read before the seek so the seek listener can be told where
			// the seek began; with no player the call does nothing.
			mSeekDispatcher.performSeekTo(player.getCurrentPosition(), msec);
		}
	}

	/**
	 * With a player, it starts and seeks at once. Without one, it reattaches and reloads, and the
	 * stored msec waits for dataListener, which seeks to it after starting.
	 */
	public final void startAt(int msec) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start(" + msec + ")" + dumpState());
		}

		mState = TARGET_STATE_RESUME;
		mTargetPosition = msec;
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start(" + msec + "); mPlayer = " + player);
		}

		if (player == null) {
			attachListeners();

			mDataSource.startLoad();
			return;
		}

		player.start();
		player.seekTo(msec);
	}

	public final void switchBitStream(int bitStreamType) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "switchBitStream(" + bitStreamType + ")");
		}

		if (player != null) {
			// Throws unless the movie is in a playback state and no ad is playing; with no player
			// the call is ignored.
			if (!player.isInPlaybackState() || player.isAdPlaying()) {
				throw new IllegalStateException("You can only switch bit stream when movie has begun!");
			}

			// Set the vid matching the new bit stream on the current video.
			VideoInfo video = player.getVideo();
			if (null != video) {
				SparseArray array = video.getVidMap();
				String vid = video.getVid();
				// The vid is looked up in the video's vid map by bit stream type; only when there
				// is no map does the current vid stay.
				if (null != array) {
					vid = (String) array.get(bitStreamType);
				}

				player.getVideo().setVid(vid);
				player.getVideo().setDefinition(Definition.get(bitStreamType));
			}

			player.switchBitStream(bitStreamType);
		}
	}

	public final void startPlayback() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "start()");
		}

		// Unlike startAt, this leaves mTargetPosition as it was, so a target set earlier still
		// applies when a video is fetched.
		mState = TARGET_STATE_RESUME;

		if (player != null) {
			player.start();
		} else {
			attachListeners();
			mDataSource.startLoad();
		}
	}

	public final boolean isPlaying() {
		if (player != null) {
			return player.isPlaying();
		}
		return false;
	}

	/**
	 * -1 stands for no player here and in the two getters below.
	 */
	public final int getCurrentPosition() {
		return player != null ? player.getCurrentPosition() : -1;
	}

	public final int getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	public final int getCachePercent() {
		return player != null ? player.getCachePercent() : -1;
	}

	public final ICountDownTimeProvider getAdCountDownTimeProvider() {
		return mCountDownProvider;
	}

	public final void destroy() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "release()" + dumpState());
        }

		// Stop and release happen once, whatever the target. The data source is released in every
		// case.
		if (mState != TARGET_STATE_RELEASE) {
			stop();
        }

		// Set after stop(), which itself sets the stop target, so the release target is the one
		// that remains.
		mState = TARGET_STATE_RELEASE;

		mDataSource.release();
    }

    /**
     * 停止播放并释放播放器
     */
	private void stop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "stop(true)" + dumpState());
		}

		// Clearing the position means a later load does not seek back to where this playback was.
		mState = TARGET_STATE_STOP;
		mTargetPosition = -1;

		if (player != null) {
			player.stop();
		}

        // The task takes this player reference before the field is nulled below, so the detach on
        // the main thread targets the player being released.
        mainHandler.post(new ReleaseTask(this, player));

        if (player != null) {
            player.release();
            // From here on, the null checks in the public methods and listeners take their
            // no-player path.
            player = null;
        }
	}

	private String dumpState() {
		return " dump[" + hashCode() + ", mTarget=" + mState
			+ ", mTargetPosition=" + mTargetPosition + ", mPlayer=" + player + ")";
	}

	private MovieVideoView mVideoView;

    /**
     * Package-visible so ReleaseTask can detach from it.
     */
    PlayerEventDispatcher dispatcher = new PlayerEventDispatcher();

	/**
	 * Holds one of the TARGET_STATE_ values once any control call has run; 0 means none yet, which
	 * dataListener treats as not resume.
	 */
	private int mState = 0;
	/**
	 * -1 means no target; dataListener seeks only for values above 0.
	 */
	private int mTargetPosition = -1;
	private Context mContext;
	private EventDispatcher mEventDispatcher;

	/**
	 * Bridges the data provider to the player and to the outer dispatcher; each dispatch is
	 * skipped when no EventDispatcher was given.
	 */
	private VideoDataProvider.DataProviderListener dataListener = new VideoDataProvider.DataProviderListener() {
		@Override
		public final void onVideoFetched(VideoInfo videoInfo) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "onHistoryReady: video=" + videoInfo + ", target state=" + mState);
			}
			if (player != null) {
				player.setVideo(videoInfo);
				player.prepareAsync();
				if (mState == TARGET_STATE_RESUME) {
					player.start();
					// A start(msec) made before the video was loaded begins at msec.
					if (mTargetPosition > 0) {
						player.seekTo(mTargetPosition);
					}
				}
			}
		}

		@Override
		public final void onVideoUpdated(VideoInfo videoInfo, String extra, String type) {
			if (mEventDispatcher != null) {
				// An updated video is reported as a DATA_ERROR, with the provider's extra and
				// type.
				mEventDispatcher.dispatchError(videoInfo, PlayerError.DATA_ERROR, extra, type);
			}
		}

		@Override
		public final void onDefinitionsFetched(List<Definition> list) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchBitStreamListReady(list);
			}
		}

		@Override
		public final void onHeadTail(int what, int extra) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchHeaderTailerInfoReady(what, extra);
			}
		}

		@Override
		public final void onDefinitionSelected(Definition definition) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchPlaybackBitStreamSelected(definition);
			}
		}
	};

	/**
	 * Turns player state changes into outer events and starts or stops the login heartbeat.
	 */
	private IHybridPlayer.StateChangedListener playerListener = new IHybridPlayer.StateChangedListener() {
		@Override
		public final void onPreparing(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onPreparing(player:" + player + ")");
			}
		}

		@Override
		public final void onStopped(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onStopped(player:" + player + ")");
			}
			stopHeartbeat();
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchMovieStop();
			}
		}

		@Override
		public final void onStarted(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onStarted(player:" + player + ")");
			}
			// A logged-in account's playback keeps its login alive.
			if (heartbeat == null && SdkAccountManager.getInstance().isLoggedIn()) {
				// The null check keeps one heartbeat at a time. Pause, stop and completion null
				// it, so the next start builds a new one for the player's current video.
				heartbeat = new PlayerHeartbeat(player.getVideo());
				heartbeat.start();
			}
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchMovieStart();
			}
		}

		@Override
		public final void onPaused(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onPaused(player:" + player + ")");
			}
			stopHeartbeat();
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchMoviePause();
			}
		}

		@Override
		public final boolean onError(IHybridPlayer player, VideoInfo videoInfo, int what, String extra, String type) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onError(player:" + player + ", what:" + what + ", extra:" + extra + ", msg:" + type + ", video:" + videoInfo + ")");
			}
			if (mEventDispatcher != null) {
				// The outer dispatcher's answer goes back to the player; with no dispatcher, false
				// is returned.
				return mEventDispatcher.dispatchError(videoInfo, what, extra, type);
			}
			return false;
		}

		@Override
		public final void onCompleted(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onCompleted(" + player + ")");
			}

			// Completion resets the target to stop, so a video fetched afterwards is prepared but
			// not started automatically.
			mState = TARGET_STATE_STOP;
			stopHeartbeat();

			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchMovieComplete();
			}
		}

		@Override
		public final void onAdStart(IHybridPlayer player, boolean dataComing) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onAdStart(player:" + player
					+ ", dataComing:" + dataComing + ")");
			}
			if (dataComing && (mEventDispatcher != null)) {
				mEventDispatcher.dispatchAdStart();
			}

			// Remembers whether this ad's start was reported, which onAdEnd checks.
			inAd = dataComing;
		}

		@Override
		public final void onStopping(IHybridPlayer player) {
		}

		@Override
		public final void onPrepared(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onPrepared(player:" + player + ")");
			}
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchPrepared();
			}
		}

		@Override
		public final void onAdEnd(IHybridPlayer player) {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "inner.onAdEnd(" + player + ")");
			}
			// Only report the end of an ad whose start was reported.
			if (inAd && (mEventDispatcher != null)) {
				mEventDispatcher.dispatchAdEnd();
			}

			inAd = false;
		}
	};

	private boolean inAd;

	/**
	 * Non-null only while a logged-in playback runs, from onStarted until the next pause, stop or
	 * completion.
	 */
	private PlayerHeartbeat heartbeat;

	private void stopHeartbeat() {
		if (heartbeat != null) {
			heartbeat.stop();
			heartbeat = null;
		}
	}

	/**
	 * Only seek end is forwarded, as seek complete.
	 */
	private IHybridPlayer.SeekChangedListener seekListener = new IHybridPlayer.SeekChangedListener() {
		@Override
		public final void onSeekStart(IHybridPlayer player, int seekTime) {
		}

		@Override
		public final void onSeekEnd(IHybridPlayer player, int seekTime) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchSeekComplete();
			}
		}
	};

	private IHybridPlayer.BufferChangedListener bufferListener = new IHybridPlayer.BufferChangedListener() {
		@Override
		public final void onBufferStart(IHybridPlayer player) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchBufferStart();
			}
		}

		@Override
		public final void onBufferEnd(IHybridPlayer player) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchBufferEnd();
			}
		}
	};

	private IHybridPlayer.VideoSizeChangedListener videoSizeListener = new IHybridPlayer.VideoSizeChangedListener() {
		@Override
		public final void onVideoSizeChanged(IHybridPlayer player, int videoWidth, int videoHeight) {
			if (mEventDispatcher != null) {
				mEventDispatcher.dispatchVideoSizeChange(videoWidth, videoHeight);
			}
		}
	};

    /**
     * Public and read directly by SeekDispatcher; null after release.
     */
    public IHybridPlayer player;
    private PingbackSender reporter;

    /**
     * Leaves the target state untouched, so the new video starts on arrival only if the target is
     * resume.
     */
    public final void setVideo(VideoInfo videoInfo) {
        // A new video begins at its start unless a start(msec) follows.
        mTargetPosition = -1;
        mDataSource.setVideoInfo(videoInfo);
        mDataSource.startLoad();
    }

	/**
	 * Stops without releasing, sets the resume target and reloads, so dataListener starts the
	 * fetched video.
	 */
	public final void switchVideo(VideoInfo videoInfo) {
        if (player != null) {
            player.stop();
        } else {
            attachListeners();
        }
		mState = TARGET_STATE_RESUME;
		mTargetPosition = -1;

        mDataSource.reload(videoInfo);

        // A released controller has no player, and, as at start, plays nothing.
        if (player != null) {
            player.setVideo(videoInfo);
            player.setNextVideo(null);
        }
    }

    public final void setDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
        player.changeDisplayMode(mode);
    }

    /**
     * Target states kept in mState; 0, the initial value, is none of them.
     */
    private static final int TARGET_STATE_RESUME = 1;
    private static final int TARGET_STATE_PAUSE = 2;
    private static final int TARGET_STATE_STOP = 3;
    private static final int TARGET_STATE_RELEASE = 4;

    private VideoDataProvider mDataSource;

    /**
     * Built with this controller, so it reads the current player at each seek.
     */
    private SeekDispatcher mSeekDispatcher = new SeekDispatcher(this);

    /**
     * Bound to the main looper, so ReleaseTask runs on the main thread whichever thread calls
     * destroy.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reads the player on each call, so it stays usable after release and gives 0 then.
     */
    private ICountDownTimeProvider mCountDownProvider = new ICountDownTimeProvider() {
        @Override
        public final int getCountDownTime() {
            return player != null ? player.getAdCountDown() : 0;
        }
    };

    private static final String TAG = "PlayerSdk/SdkController";
}
