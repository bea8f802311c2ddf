/*
 * Turns player callbacks (lifecycle, ads, buffering, seeks, preprocessing and bitstream changes)
 * into PingbackManager reports through one process-wide instance. onPreparing stores the player
 * and video that later callbacks read, and most of them return early while either is null.
 * onStarted starts a Handler loop that reports watched time in chunks of 15 s, 60 s and then 120 s
 * each. onPaused, onCompleted and onStopping report the rest, capped at 120 s, after taking out
 * seek distance. definitionSwitching mutes reports between onBitStreamChanging and
 * onBitStreamChanged. playbackEvent decides whether a stop is reported as a finish or as a user
 * quit.
 */
package com.velreren.video.player.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.pingback.PingbackManager;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.project.ui.OnSeekListener;
import com.velreren.video.player.state.PlayerState;
import com.velreren.video.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * Receives player callbacks and sends out the corresponding pingbacks.
 */
public final class PingbackSender implements IHybridPlayer.StateChangedListener, IHybridPlayer.BufferChangedListener,
		IHybridPlayer.SeekChangedListener, IHybridPlayer.PreprocessListener, IHybridPlayer.BitStreamChangedListener,
		IHybridPlayer.PlayNextListener, OnSeekListener {

	private static final String TAG = "PlayerSdk/Pingback/PingbackSender";

	/**
	 * Last navigation event seen. REPLAY lets onPreparing report the same video again.
	 * CHANGE_EPISODE, CHANGE_VIDEO, NEW_INTENT and STOP send onStopping to its quit branch. Only
	 * NEW, PLAY_NEXT and STOP are assigned in this class.
	 */
	static enum PlaybackEvent {
		PLAYBACK_EVENT_REPLAY, PLAYBACK_EVENT_CHANGE_VIDEO, PLAYBACK_EVENT_CHANGE_EPISODE, PLAYBACK_EVENT_NEW, PLAYBACK_EVENT_NEW_INTENT, PLAYBACK_EVENT_PLAY_NEXT, PLAYBACK_EVENT_STOP
	};

	/**
	 * Only message code the timing Handler handles; removeMessages relies on it to cancel the
	 * pending tick.
	 */
	private static final int MSG_NEXT_PLAYBACK = 1;

	/**
	 * intervals of the timing pingback, in ms
	 */
	private static final int[] timingIntervals = {1000 * 15, 1000 * 60,
			1000 * 120};

	/**
	 * Set to PLAY_NEXT by onPlayNext and to STOP by onPlayerEvent, and back to NEW once a quit has
	 * been reported.
	 */
	private PlaybackEvent playbackEvent = PlaybackEvent.PLAYBACK_EVENT_NEW;

	/**
	 * All times below are SystemClock.uptimeMillis values. startTime, set by initialize or
	 * onPlayNext, is the base of the prepare span.
	 */
	private long startTime;
	/**
	 * Set when onPreparing reports; onAdStart measures its delay from it.
	 */
	private long initEndTime;
	private long adStartTime;
	/**
	 * Base of the movieStart delay in onStarted. If no onAdEnd came, it still holds the earlier
	 * value, 0 at first.
	 */
	private long adEndTime;
	private long bufferStartTime;
	/**
	 * Set by the player's onSeekEnd; onBufferEnd measures how long after the last seek a buffer
	 * began.
	 */
	private long seekEndTime;

	/**
	 * Player positions in ms from the player seek callbacks; their difference is added to
	 * seekTime.
	 */
	private int seekStartPos;
	private int seekEndPos;
	/**
	 * Progress captured by the UI onSeekStart and reported by the UI onSeekEnd.
	 */
	private int seekProgress;

	/**
	 * Index into timingIntervals. It grows with each timing tick sent and is clamped by
	 * getPlaybackInterval.
	 */
	private int intervalIndex;
	/**
	 * Player position in ms at the last timing report; each span is measured from it.
	 */
	private int lastPlaybackTime;
	/**
	 * Net ms jumped by seeks since lastPlaybackTime, subtracted so a jump is not counted as
	 * watched. E.g. base 10000, a seek 20000→80000 adds 60000, so at 90000 the span is
	 * 90000-10000-60000 = 20000.
	 */
	private int seekTime;
	private boolean hasStarted; // if playback is started
	private boolean definitionSwitching; // if bitstream is switching

	/**
	 * Both replaced in onPreparing; player is cleared again in the quit branch of onStopping.
	 */
	private VideoInfo currentVideo;
	private IHybridPlayer player;
	private String sourceId;

	private static PingbackSender instance = null;

	/**
	 * Lazy singleton; synchronized so racing first calls share one instance. The field initializer
	 * new Handler() binds to the constructing thread's Looper, so the first call must come from a
	 * thread that has one.
	 */
	public static synchronized PingbackSender getInstance() {
		if (instance == null) {
			instance = new PingbackSender();
		}

		return instance;
	}

	private PingbackSender() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "<init>");
	}

	/**
	 * Restarts the prepare span and passes s1, s2 and seId to PingbackManager.
	 */
	public void initialize(Context context, String s1, String s2, String seId) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "initialize: s1=" + s1 + ", s2=" + s2 + ", seId=" + seId + ", context=" + context);

		new WeakReference<Context>(context);

		sourceId = s2;
		// Clears a switch flag that may be left over from an earlier session.
		definitionSwitching = false;
		startTime = SystemClock.uptimeMillis();

		PingbackManager.getInstance().initialize(context, s1, s2, seId);
	}

	/**
	 * Reports the ad start with its delay since the last onPreparing report. E.g. prepared at 5000
	 * and ad at 7500 gives 2500 ms. Skipped during a definition switch or before any video is
	 * known.
	 */
	@Override
	public void onAdStart(IHybridPlayer player, boolean isAd) {
		if (definitionSwitching) {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, ">> onAdStart: definition switching, ignore");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onAdStart: current video is null!");
			return;
		}

		long curr = SystemClock.uptimeMillis();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onAdStart: now=" + curr + ", initEndTime=" + initEndTime);
		adStartTime = curr;

		PingbackManager.getInstance().adStart(currentVideo.toAlbum(),
				adStartTime - initEndTime);
	}

	/**
	 * Reports the ad's play length, measured from the last onAdStart.
	 */
	@Override
	public void onAdEnd(IHybridPlayer player) {
		if (definitionSwitching) {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, ">> onAdEnd: definition switching, ignore");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onAdEnd: current video is null!");
			return;
		}

		long curr = SystemClock.uptimeMillis();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onAdEnd: now=" + curr + ", adStartTime=" + adStartTime);
		adEndTime = curr;

		long adPlayTimeSpan = adEndTime - adStartTime;
		// Ads of 1000 ms or less count as 0: 800 ms is sent as 0, and 1500 ms as 1500.
		if (adPlayTimeSpan <= 1000) {
			adPlayTimeSpan = 0;
		}

		PingbackManager.getInstance().adEnd(currentVideo.toAlbum(),
				adPlayTimeSpan);
	}

	/**
	 * Stores the player and its video, then reports the time from startTime to now as the init
	 * span along with the video's definition value.
	 */
	@Override
	public void onPreparing(IHybridPlayer player) {
		this.player = player;

		VideoInfo old = currentVideo;
		// Replaced before the duplicate and switch checks, so later callbacks use the new video
		// even when this call reports nothing.
		currentVideo = player.getVideo();

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPreparing: current video=" + currentVideo
					+ ", playback event=" + playbackEvent);
		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, "onPreparing: current video is null!");
			return;
		}

		// Same video again (by equals) is dropped unless the event is REPLAY. The
		// non-short-circuit & gives the same result as && here.
		boolean isDuplicateEvent = currentVideo != null
				&& currentVideo.equals(old);
		isDuplicateEvent = isDuplicateEvent
				& (playbackEvent != PlaybackEvent.PLAYBACK_EVENT_REPLAY);
		if (isDuplicateEvent) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, "onPreparing: duplicate preparing, ignored");
			return;
		}

		// The re-prepare of a definition switch is not a new playback. hasStarted stays set, so
		// onStarted will not restart the timer.
		if (definitionSwitching) {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onPreparing: definition switching, ignore");
			return;
		}

		// A new video begins a new playback, even when the last one ended in an error and not a stop.
		hasStarted = false;

		initEndTime = SystemClock.uptimeMillis();
		// E.g. initialize at 1000 and onPreparing at 4200 gives a span of 3200 ms.
		long timeSpan = initEndTime - startTime;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onPreparing: current playback event=" + playbackEvent
					+ ", timeSpan=" + timeSpan + ", initial s2=" + sourceId
					+ ", new s2=" + null + ", sourceType=");

		PingbackManager.getInstance().playerInitialize(
				currentVideo.toAlbum(),
				timeSpan,
				currentVideo.getDefinition().getValue());
	}

	@Override
	public void onPrepared(IHybridPlayer player) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPrepared(player:" + player + ")");
	}

	/**
	 * Sends movieStart with the delay since adEndTime, then starts the timing loop from the
	 * current position.
	 */
	@Override
	public void onStarted(IHybridPlayer player) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onStarted: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onStarted: current video is null!");
			return;
		}

		long curr = SystemClock.uptimeMillis();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onStarted: currentPos="
					+ this.player.getCurrentPosition() + ", now=" + curr
					+ ", adEndTime=" + adEndTime + ", has started=" + hasStarted);

		// onStarted also fires on resume. The start pingback and timer are sent once per playback,
		// until onCompleted, onStopping or a new video's onPreparing clears hasStarted.
		if (hasStarted) {
			return;
		}

		hasStarted = true;

		PingbackManager.getInstance().movieStart(currentVideo.toAlbum(),
				curr - adEndTime, "0");

		// Resetting first makes the loop begin at the 15000 ms interval with no leftover seek
		// time.
		resetPlaybackTiming();

		playbackHandler.sendEmptyMessageDelayed(MSG_NEXT_PLAYBACK,
				getPlaybackInterval());

		// A negative position is clamped, so the base is never below 0.
		lastPlaybackTime = Math.max(0, this.player.getCurrentPosition());
	}

	/**
	 * Reports play since the base and moves the base here. The tick loop keeps running and from
	 * now on counts only play after this point.
	 */
	@Override
	public void onPaused(IHybridPlayer player) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onPaused: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onPaused: current video is null!");
			return;
		}

		int curPos = this.player.getCurrentPosition();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPaused: curPos=" + curPos + ", mLastPlaybackTime="
					+ lastPlaybackTime + ", mSeekTime=" + seekTime);

		// E.g. base 30000, position 50000 and seekTime 5000 give 15000 ms, which is sent as 15.
		int timeSpan = curPos - lastPlaybackTime - seekTime;

		int maxTimeSpan = timingIntervals[timingIntervals.length - 1];
		// Clamped to 0..120000 ms, the largest interval, because backward seeks make seekTime
		// negative and can inflate the span.
		timeSpan = Math.max(0, Math.min(maxTimeSpan, timeSpan));

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onPaused: playback timing=" + timeSpan + "ms");
		// Integer division drops the remainder: 15999 ms is sent as 15 s.
		PingbackManager.getInstance().playbackTiming(currentVideo.toAlbum(),
				timeSpan / 1000);

		// This report has used up the seek distance.
		seekTime = 0;

		lastPlaybackTime = curPos;
	}

	/**
	 * Measures the final span to the player's stopped position, not its current one. It sends
	 * timing and then finish, and clears the loop so a replay starts fresh.
	 */
	@Override
	public void onCompleted(IHybridPlayer player) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onCompleted: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onCompleted: current video is null!");
			return;
		}

		int curPos = this.player.getCurrentPosition();
		int duration = this.player.getDuration();
		int stoppedPos = this.player.getStoppedPosition();
		currentVideo.getQualityLevel();

		int videoEndTime = 0;
		int endPos = stoppedPos;

		// A stopped position of zero or less counts as 0, which usually clamps the span to 0.
		if (endPos <= 0) {
			endPos = 0;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onCompleted: curPos=" + curPos + ", duration="
					+ duration + ", stoppedPosition=" + stoppedPos
					+ ", mLastPlaybackTime=" + lastPlaybackTime
					+ ", mSeekTime=" + seekTime + ", video end time="
					+ videoEndTime);

		int timeSpan = endPos - lastPlaybackTime - seekTime;
		int maxTimeSpan = timingIntervals[timingIntervals.length - 1];
		timeSpan = Math.max(0, Math.min(timeSpan, maxTimeSpan));

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onCompleted: playback timing=" + timeSpan + "ms");
		lastPlaybackTime = curPos;

		PingbackManager.getInstance().playbackTiming(currentVideo.toAlbum(),
				timeSpan / 1000);

		PingbackManager.getInstance().playbackFinish(currentVideo.toAlbum());

		resetPlaybackTiming();
		// Lets the next onStarted send movieStart and start the timer again.
		hasStarted = false;
	}

	/**
	 * Does nothing unless playback started. The continue branch sends timing and finish. The quit
	 * branch, taken for switch or STOP events, sends timing and userQuit.
	 */
	@Override
	public void onStopping(IHybridPlayer player) {
		if (!hasStarted) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onStopping: playback not started, ignore");
			return;
		}

		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onStopping: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onStopping: current video is null!");
			return;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onStopping(" + player + ")");

		int stoppedPos = this.player.getStoppedPosition();
		currentVideo.getQualityLevel();
		int videoEndTime = 0;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onStopping: stoppedPos=" + stoppedPos + ", video tailer time="
					+ currentVideo.getStartOffset() + ", video end time=" + videoEndTime);

		boolean isSwitching = playbackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_EPISODE
				|| playbackEvent == PlaybackEvent.PLAYBACK_EVENT_CHANGE_VIDEO
				|| playbackEvent == PlaybackEvent.PLAYBACK_EVENT_NEW_INTENT;
		boolean isFinishing = playbackEvent == PlaybackEvent.PLAYBACK_EVENT_STOP;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onStopping: current event=" + playbackEvent
					+ ", isFinishing=false");

		if (!isSwitching && !isFinishing) {
			// A stop caused by a definition switch is ignored completely, so hasStarted and the
			// tick loop survive the switch.
			if (definitionSwitching) {
				if (LogUtils.mIsDebug)
					LogUtils.d(TAG, "onStopping(continue): definition switching, ignore");
				return;
			}

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onStopping(continue): mLastPlaybackTime="
						+ lastPlaybackTime + ", mSeekTime=" + seekTime);

			int timeSpan = stoppedPos - lastPlaybackTime - seekTime;
			int maxTimeSpan = timingIntervals[timingIntervals.length - 1];
			timeSpan = Math.max(0, Math.min(timeSpan, maxTimeSpan));

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onStopping(continue): playback timing=" + timeSpan
						+ "ms");
			lastPlaybackTime = this.player.getCurrentPosition();

			PingbackManager.getInstance().playbackTiming(
					currentVideo.toAlbum(), timeSpan / 1000);

			PingbackManager.getInstance().playbackFinish(
					currentVideo.toAlbum());

			resetPlaybackTiming();

			hasStarted = false;

		} else {
			// userQuit carries the stopped position in whole seconds: 125400 ms is sent as 125.
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onStopping(quit): mLastPlaybackTime=" + lastPlaybackTime
						+ ", mSeekTime=" + seekTime);

			int timeSpan = stoppedPos - lastPlaybackTime - seekTime;
			int maxTimeSpan = timingIntervals[timingIntervals.length - 1];
			timeSpan = Math.max(0, Math.min(timeSpan, maxTimeSpan));

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onStopping(quit): playback timing=" + timeSpan + "ms");

			PingbackManager.getInstance().playbackTiming(
					currentVideo.toAlbum(), timeSpan / 1000);

			PingbackManager.getInstance().userQuit(currentVideo.toAlbum(),
					stoppedPos / 1000);

			resetPlaybackTiming();

			hasStarted = false;
			// The stop is answered, so a later stop (a definition switch's) is not taken for a quit.
			playbackEvent = PlaybackEvent.PLAYBACK_EVENT_NEW;

			// Until onPreparing runs again, the callbacks that check this.player return early.
			this.player = null;
		}
	}

	@Override
	public void onStopped(IHybridPlayer player) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onStopped(" + player + ")");
	}

	/**
	 * Reports only when the failing video is the same object (==) as the player's current video,
	 * passing its tvQid and extra. It always returns false.
	 */
	@Override
	public boolean onError(IHybridPlayer player, VideoInfo video,
			int what, String extra, String msg) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onError(player:" + player + ", what:" + what + ", extra:"
					+ extra + ", msg:" + msg + ")");

		if (player != null && video == player.getVideo()) {
			// The failing video itself: an error can come before onPreparing has stored it.
			Album album = video.toAlbum();
			PingbackManager.getInstance().playerError(album, album.tvQid, extra);
		}
		return false;
	}

	/**
	 * Only records when the buffer began; onBufferEnd measures from it.
	 */
	@Override
	public void onBufferStart(IHybridPlayer player) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onBufferStart: mPlayer is null");
			return;
		}

		long curr = SystemClock.uptimeMillis();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onBufferStart: curPos="
					+ this.player.getCurrentPosition() + ", now=" + curr);

		bufferStartTime = curr;
	}

	@Override
	public void onBufferEnd(IHybridPlayer player) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onBufferEnd(" + player + ")");

		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onBufferEnd: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onBufferEnd: current video is null!");
			return;
		}

		long curr = SystemClock.uptimeMillis();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onBufferEnd: curPos=" + this.player.getCurrentPosition()
					+ ", now=" + curr);

		// If no seek has ended yet, seekEndTime is 0 and this span is large. E.g. seek ended at
		// 10000 and buffer began at 16000 for 1500 ms: a hiccup is sent. Began at 12000: none is
		// sent.
		long seekSpan = bufferStartTime - seekEndTime;
		long bufferTimeSpan = curr - bufferStartTime;
		bufferStartTime = bufferTimeSpan;

		// A hiccup is sent only when buffering lasted over 1000 ms and began over 5000 ms after the
		// last seek ended.
		if (bufferTimeSpan > 1000 && seekSpan > 5000) {
			PingbackManager.getInstance().playbackHiccup(
					currentVideo.toAlbum());
		}
	}

	/**
	 * Captures the UI progress for the userSeek report in onSeekEnd(View, int).
	 */
	@Override
	public void onSeekStart(View view, int progress) {
		if (player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onSeekBegin(user): mPlayer is null");
			return;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onSeekBegin(user): progress=" + progress);

		seekProgress = progress;
	}

	@Override
	public void onSeekEnd(View view, int progress) {
		if (player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onSeekEnd(user): mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onSeekEnd(user): current video is null!");
			return;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onSeekEnd(user): progress=" + progress);

		// Reported in seconds, from the progress captured at onSeekStart(View, int) to the final
		// progress.
		PingbackManager.getInstance().userSeek(currentVideo.toAlbum(),
				seekProgress / 1000, progress / 1000);
	}

	/**
	 * Records the player's start position; onSeekEnd(IHybridPlayer, int) turns it into seek
	 * distance.
	 */
	@Override
	public void onSeekStart(IHybridPlayer player, int pos) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onSeekStart(player): mPlayer is null");
			return;
		}
		seekStartPos = pos;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onSeekStart(player): seekStartPos=" + seekStartPos
					+ ", curPos=" + this.player.getCurrentPosition());
	}

	/**
	 * Adds the signed seek distance to seekTime and stamps seekEndTime for hiccup filtering.
	 */
	@Override
	public void onSeekEnd(IHybridPlayer player, int pos) {
		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, ">> onSeekEnd(player): mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> onSeekEnd(player): current video is null!");
			return;
		}

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onSeekEnd(player): pos=" + pos);

		currentVideo.getQualityLevel();
		int videoEndTime = 0;
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onSeekEnd(player): video end time=" + videoEndTime);

		seekEndPos = pos;
		seekEndTime = SystemClock.uptimeMillis();
		// Backward seeks give a negative delta, e.g. 60000→30000 gives -30000, so replayed content
		// still counts as watched.
		int delta = seekEndPos - seekStartPos;

		// Adds up over several seeks until the next timing report clears it.
		seekTime += delta;

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onSeekEnd(player): seekEndPos=" + seekEndPos + ", seekDelta="
					+ delta + ", curPos=" + this.player.getCurrentPosition()
					+ ", mSeekTime=" + seekTime);
	}

	@SuppressLint("HandlerLeak")
	private Handler playbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEXT_PLAYBACK:
				checkPlaybackTime();
				break;
			}
		}
	};

	/**
	 * Each tick either sends a chunk and schedules the next interval, or reschedules for the time
	 * still missing. Only one tick is ever pending.
	 */
	private void checkPlaybackTime() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> checkPlaybackTime: mLastPlaybackTime="
					+ this.lastPlaybackTime + ", mSeekTime=" + this.seekTime);

		if (this.player == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, "checkPlaybackTime: mPlayer is null");
			return;
		}

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, "checkPlaybackTime: current video is null");
			return;
		}

		int currentPos = this.player.getCurrentPosition();
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "checkPlaybackTime: currentPos=" + currentPos);

		int timeSpan = currentPos - lastPlaybackTime - seekTime;
		int interval = getPlaybackInterval();

		// Drops any queued tick, so exactly one is scheduled below.
		playbackHandler.removeMessages(MSG_NEXT_PLAYBACK);

		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "checkPlaybackTime: actual playback time=" + timeSpan
					+ ", interval=" + interval);

		// E.g. interval 15000 and span 16200: 15000 is sent as 15, the base moves to here and the
		// next wait is 60000.
		if (timeSpan >= interval) {
			timeSpan = Math.min(interval, timeSpan);
			PingbackManager.getInstance().playbackTiming(
					currentVideo.toAlbum(), timeSpan / 1000);

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "checkPlaybackTime: SEND: " + timeSpan + "ms");

			seekTime = 0; // reset seek time

			lastPlaybackTime = currentPos;

			intervalIndex++;
			playbackHandler.sendEmptyMessageDelayed(MSG_NEXT_PLAYBACK,
					getPlaybackInterval());

		} else {
			// E.g. span 9000 with interval 15000 waits 6000. A span of 0 or less, after a forward
			// seek, waits the full interval.
			int delayTime = interval;
			if (timeSpan > 0) {
				delayTime = interval - timeSpan;
			}
			playbackHandler.sendEmptyMessageDelayed(MSG_NEXT_PLAYBACK,
					delayTime);

			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "checkPlaybackTime: WAIT: " + delayTime + "ms");
		}
	}

	/**
	 * Index 0 gives 15000, 1 gives 60000, and 2 or more gives 120000, so the last interval
	 * repeats.
	 */
	private int getPlaybackInterval() {
		int index = intervalIndex;
		if (index >= timingIntervals.length) {
			index = timingIntervals.length - 1;
		}

		return timingIntervals[index];
	}

	/**
	 * Zeroes the index, base and seek distance, and cancels the pending tick. Called at start,
	 * completion and stop.
	 */
	private void resetPlaybackTiming() {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "resetPlaybackTiming");

		intervalIndex = 0;
		lastPlaybackTime = 0;
		seekTime = 0;

		playbackHandler.removeMessages(MSG_NEXT_PLAYBACK);
	}

	@Override
	public void onPreprocessBegin(IHybridPlayer player, VideoInfo video) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPreprocessBegin(player:" + player + ", video:" + video + ")");
	}

	/**
	 * Maps psc_success, psc_unknown_error and psc_cancelled to "0" and passes other results
	 * through. A null player marks the auth as a preload.
	 */
	@Override
	public void onPreprocessEnd(IHybridPlayer player, VideoInfo video, String result) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPreprocessEnd(player:" + player + ", video:" + video
					+ ", result:" + result + ")");

		if (video == null) {
			if (LogUtils.mIsDebug)
				LogUtils.w(TAG, "onPreprocessEnd: video is null");
			return;
		}

		boolean isPreload = player == null;
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onPreprocessEnd: isPreload=" + isPreload);

		if ("psc_success".equals(result)
				|| "psc_unknown_error".equals(result)
				|| "psc_cancelled".equals(result)) {
			result = "0";
		}

		PingbackManager.getInstance().playerAuth(video.toAlbum(), result, isPreload, video.isLocked());
	}

	/**
	 * Raises the flag that mutes ad, prepare and continue-stop reports, and reports the target
	 * definition. It is not raised while no video is known.
	 */
	@Override
	public void onBitStreamChanging(IHybridPlayer player, int fromDefinition,
			int toDefinition) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> OnBitStreamChanging: from=" + fromDefinition + ", to=" + toDefinition);

		if (currentVideo == null) {
			if (LogUtils.mIsDebug)
				LogUtils.e(TAG, ">> OnBitStreamChanging: current video is null!");
			return;
		}

		definitionSwitching = true;
		PingbackManager.getInstance().switchDefinition(
				currentVideo.toAlbum(), (toDefinition));
	}

	/**
	 * Clears the flag whether or not a switch was seen.
	 */
	@Override
	public void onBitStreamChanged(IHybridPlayer player, int toDefinition) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "OnBitStreamChanged(player:" + player + ", toDefinition:" + toDefinition + ")");

		definitionSwitching = false;
	}

	/**
	 * Restarts the prepare span base and marks PLAY_NEXT, which sends the next onStopping down the
	 * continue branch.
	 */
	@Override
	public void onPlayNext(IHybridPlayer player, VideoInfo video) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, ">> onPlayNext(player:" + player + ", video:" + video + ")");

		startTime = SystemClock.uptimeMillis();
		playbackEvent = PlaybackEvent.PLAYBACK_EVENT_PLAY_NEXT;
	}

	/**
	 * Listener for preloads, independent of the singleton's state. It uses the same result mapping
	 * but reports through playerAuthWithSource with "1".
	 */
	private static IHybridPlayer.PreprocessListener preprocessListener = new IHybridPlayer.PreprocessListener() {
		@Override
		public void onPreprocessBegin(IHybridPlayer player, VideoInfo video) {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, ">> onPreprocessBegin(preload): player=" + player + ", video=" + video);
		}

		@Override
		public void onPreprocessEnd(IHybridPlayer player, VideoInfo video, String result) {
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, ">> onPreprocessEnd(preload): player=" + player + ", video=" + video + ", result=" + result);

			if (video == null) {
				if (LogUtils.mIsDebug)
					LogUtils.w(TAG, "onPreprocessEnd(preload): video is null");
				return;
			}

			boolean isPreload = player == null;
			if (LogUtils.mIsDebug)
				LogUtils.d(TAG, "onPreprocessEnd(preload): isPreload=" + isPreload);

			if ("psc_success".equals(result)
					|| "psc_unknown_error".equals(result)
					|| "psc_cancelled".equals(result)) {
				result = "0";
			}

			PingbackManager.getInstance().playerAuthWithSource(video.toAlbum(), result, "1", isPreload, video.isLocked());
		}
	};

	public static IHybridPlayer.PreprocessListener getPreprocessListener() {
		return preprocessListener;
	}

	/**
	 * Any player event, whatever its value, sets STOP, so the next onStopping after a start is
	 * reported as a user quit.
	 */
	public final void onPlayerEvent(PlayerState event) {
		if (LogUtils.mIsDebug)
			LogUtils.d(TAG, "onPlayerEvent(" + event + ")");

		playbackEvent = PlaybackEvent.PLAYBACK_EVENT_STOP;
	}
}
