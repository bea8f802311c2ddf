/*
 * Plays a list of ads one after another on one core VideoPlayer and reports to the owning
 * AndroidPlayerAdapter and to a pingback sender. prepareAsync() selects and prepares the first ad.
 * From then on the core player's callbacks drive the sequence: prepared and ad-started states for
 * the first ad, then on each completion or error a release and reload of the next ad, wrapped in
 * buffer notices. A main-looper handler ticks each second to send quartile pingbacks, and a
 * watchdog turns a prepare slower than 5 seconds into an error. When the list runs out,
 * stopInner() hands playback to the adapter.
 */
package com.velreren.video.player.player.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.velreren.video.utils.LogUtils;

public final class AdPlayer {
    /**
     * Forwards buffer notices from the ad player to the adapter, logging the adapter's state first
     * when debug logging is on.
     */
    public static final class AdBufferListener {
        final AndroidPlayerAdapter player;

        public final void notifyBufferStart(AdPlayer adPlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onBufferStart(" + adPlayer + ")" + player.describeState());
            }
            player.notifyBufferStart();
        }

        public final void notifyBufferEnd(AdPlayer adPlayer) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(player.tag, "onBufferEnd(" + adPlayer + ")" + player.describeState());
            }
            player.notifyBufferEnd();
        }

        AdBufferListener(AndroidPlayerAdapter player) {
            this.player = player;
        }
    }

    /**
     * Holds the AdPlayer for the watchdog, which calls back into it when a prepare times out.
     */
    public static final class PlayerRef {
        final AdPlayer player;

        PlayerRef(AdPlayer adPlayer) {
            player = adPlayer;
        }
    }

    enum AdQuartile {
        Q0, // [0%, 25%]
        Q1, // [25%, 50%]
        Q2, // [50%, 75%]
        Q3; // [75%, 100%]
    }

    /**
     * core player that plays the ads one by one; seek and pause are not expected while playing ads.
     */
    VideoPlayer corePlayer;
    private AdData adList;
    /**
     * adIndex is -1 until prepareAsync() selects an ad; preparedCount counts onPrepared() calls
     * since then and separates the first ad, which drives the adapter's prepared and ad-started
     * states, from later ones.
     */
    private int adIndex = -1, preparedCount;
    /**
     * True from a prepareAsync() that found an ad until stopInner(); it blocks a second
     * prepareAsync() and lets stopInner() do its work once.
     */
    private boolean started;
    /**
     * True while the current ad is prepared or playing; stopInner() sends catch-up quartile
     * pingbacks only when it is set.
     */
    private boolean inPlayState;
    /**
     * Sum of getPlayTime() over ads that completed or failed; getAdCountDown() adds the current
     * position to it.
     */
    private int completedPlayTime = 0;
    private AdBufferListener listener;
    private PlayerRef playerRef = new PlayerRef(this);
    private AdWatchDog watchDog = new AdWatchDog(playerRef);
    /**
     * Receives start, quartile, complete and error events for each ad, each given the ad data's
     * duration; flush() is called once per stop.
     */
    AdDataFetcher pingback;
    private VideoPlayer.VideoPlayerListener corePlayerListener = new VideoPlayer.VideoPlayerListener() {
        @Override
        public void onVideoSizeChanged(VideoPlayer player, int width, int height) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onVideoSizeChanged(" + player + ", " + width + ", " + height + ")" + dump());
            }
            if (listener != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(listener.player.tag, "onVideoSizeChanged(" + AdPlayer.this + ", " + width + ", " + height + ")"
                            + listener.player.describeState());
                }
                listener.player.notifyVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onSeekStart(VideoPlayer player, int msec) {
            throw new UnsupportedOperationException("why onSeekStart(" + player + ", " + msec + ") is called?");
        }

        @Override
        public void onSeekEnd(VideoPlayer player, int msec) {
            throw new UnsupportedOperationException("why onSeekEnd(" + player + ", " + msec + ") is called?");
        }

        @Override
        public void onPrepared(VideoPlayer player) {
            // The prepare finished in time, so the pending timeout is cancelled.
            watchDog.stopMonitor();

            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onPrepared(" + player + ")" + dump());
            }
            inPlayState = true;

            preparedCount++;
            // Only the first ad reports prepared; later ads are started by onCompletion() or
            // onError() right after their prepare is requested.
            if (preparedCount == 1) {
                if (listener != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(listener.player.tag, "onPrepared(" + AdPlayer.this + ")" + listener.player.describeState());
                    }
                    listener.player.notifyStatePrepared();
                    // start the ad player right away when the target state asks for playing (6 or 7)
                    int targetState = listener.player.targetState.get();
                    if (listener.player.adPlayer != null && (targetState == 6 || targetState == 7)) {
                        listener.player.adPlayer.start();
                    }
                }
            }
        }

        @Override
        public void onStarted(VideoPlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onStarted(" + player + ")" + dump());
            }
            inPlayState = true;
            if (preparedCount == 1) {
                if (listener != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.d(listener.player.tag, "onStarted(" + AdPlayer.this + ")" + listener.player.describeState());
                    }
                    // The flag passed is the inverse of the adapter's skipAd.
                    listener.player.notifyStateAdStarted(!listener.player.skipAd);
                }
            } else if (preparedCount > 1) {
                // a later ad has started, just broadcast the buffer end
                if (listener != null) {
                    listener.notifyBufferEnd(AdPlayer.this);
                }
            }
            // Every ad start, first or later, sends its start pingback and begins the one-second
            // quartile ticks.
            pingback.sendStart(getCurrentAd().getDuration());
            handler.sendEmptyMessage(MSG_LOG_PROGRESS);
        }

        @Override
        public void onPaused(VideoPlayer player) {
            throw new UnsupportedOperationException("why onPaused(" + player + ") is called?");
        }

        @Override
        public void onCompletion(VideoPlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onCompletion(" + player + ")" + dump());
            }
            inPlayState = false;
            AdItem current = getCurrentAd();
            // The finished ad's play time is banked before moveToNext() changes the index, so the
            // countdown continues from the next ad.
            completedPlayTime += current.getPlayTime();
            pingback.sendComplete(current.getDuration());

            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "continueNextIfNeed()" + dump());
            }
            // For a next ad, buffer start is shown until its onStarted() sends buffer end;
            // releaseInner() resets the quartile and stops the old ad's ticks, and the new source
            // is prepared under the watchdog and started. With no ad left, stopInner(false) ends
            // the break and hands back to the adapter.
            if (moveToNext()) {
                if (listener != null) {
                    listener.notifyBufferStart(AdPlayer.this);
                }
                releaseInner();
                corePlayer.setDataSource(getCurrentAd().getUrl());
                corePlayer.prepareAsync();
                watchDog.startMonitor();
                corePlayer.start();
            } else {
                stopInner(false);
            }
        }

        @Override
        public void onStopped(VideoPlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onStopped(" + player + ")");
            }
            inPlayState = false;
        }

        @Override
        public boolean onError(VideoPlayer player, int what, int extra) {
            LogUtils.w("AdPlayer", "onError(" + player + ", " + what + "," + extra + ")");
            // Same path as onCompletion() with an error pingback in place of complete; a watchdog
            // timeout also arrives here, with what and extra of 0.
            inPlayState = false;
            AdItem current = getCurrentAd();
            completedPlayTime += current.getPlayTime();
            pingback.sendError(current.getDuration());

            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "continueNextIfNeed()" + dump());
            }
            if (moveToNext()) {
                if (listener != null) {
                    listener.notifyBufferStart(AdPlayer.this);
                }
                releaseInner();
                corePlayer.setDataSource(getCurrentAd().getUrl());
                corePlayer.prepareAsync();
                watchDog.startMonitor();
                corePlayer.start();
            } else {
                stopInner(false);
            }
            return true;
        }

        @Override
        public void onCacheUpdate(VideoPlayer player, int percent) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onCacheUpdate(" + player + ", " + percent + ")");
            }
        }

        @Override
        public void onBufferStart(VideoPlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onBufferStart(" + player + ")");
            }
            if (listener != null) {
                listener.notifyBufferStart(AdPlayer.this);
            }
        }

        @Override
        public void onBufferEnd(VideoPlayer player) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "onBufferEnd(" + player + ")");
            }
            if (listener != null) {
                listener.notifyBufferEnd(AdPlayer.this);
            }
        }
    };
    /** last quartile pingback point reached */
    private AdQuartile adQuartile = AdQuartile.Q0;
    private static final int MSG_LOG_PROGRESS = 1;
    /**
     * Bound to the main looper; MSG_LOG_PROGRESS reschedules itself every 1000 ms until
     * releaseInner() removes all its messages.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOG_PROGRESS:
                    updateAdQuartile();
                    sendEmptyMessageDelayed(MSG_LOG_PROGRESS, 1000);
                    break;
            }
        }
    };

    public AdPlayer(AdData adList, AdDataFetcher pingback, AdBufferListener listener) {
        super();
        this.adList = adList;
        this.pingback = pingback;
        this.listener = listener;

        // The core player is created, given its listener and initialized once here; the same
        // instance is released and reloaded for each ad.
        corePlayer = new VideoPlayer();
        corePlayer.setListener(corePlayerListener);
        corePlayer.initialize();
        inPlayState = false;
    }

    public final void setDisplay(SurfaceHolder holder) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "setDisplay(" + holder + ")" + dump());
        }
        corePlayer.setDisplay(holder);
    }

    public final void setDisplaySize(int displayWidth, int displayHeight) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "setDisplaySize(" + displayWidth + ", " + displayHeight + ")" + dump());
        }
        if (corePlayer != null) {
            corePlayer.setDisplaySize(displayWidth, displayHeight);
        }
    }

    final AdItem getCurrentAd() {
        AdItem current = null;
        // Null while adIndex is -1 or past the end of the list, so callers rely on an ad being
        // selected.
        if (adIndex >= 0 && adIndex < adList.getSize()) {
            current = adList.getItem(adIndex);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "getCurrent() return " + current);
        }
        return current;
    }

    /**
     * called from prepareAsync() and after an ad completes or fails
     */
    private boolean moveToNext() {
        boolean next = false;
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "moveToNext() mAdIndex=" + adIndex);
        }
        // For a list of three, -1 moves to 0, 0 to 1, 1 to 2, and at 2 it returns false without
        // changing the index; an empty list never leaves -1.
        if (adIndex < 0 && adList != null && adList.getSize() > 0) {
            adIndex = 0;
            next = true;
        } else if (adIndex >= 0 && adIndex < adList.getSize() - 1) {
            adIndex++;
            next = true;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "moveToNext() return " + next);
        }
        return next;
    }

    public final void prepareAsync() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "prepareAsync()" + dump());
        }
        // Ignored while started; otherwise the index and counts are reset and the first ad is
        // prepared under the watchdog. Playback then begins through start() or, for a target state
        // of 6 or 7, from onPrepared().
        if (!started) {
            inPlayState = false;
            preparedCount = 0;
            adIndex = -1;
            if (moveToNext()) {
                started = true;
                corePlayer.setDataSource(getCurrentAd().getUrl());
                corePlayer.prepareAsync();
                watchDog.startMonitor();
            }
        }
    }

    public final void start() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "start()" + dump());
        }
        corePlayer.start();
    }

    private void releaseInner() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "releaseInner()" + dump());
        }
        // reset ad quartile for release the stale one & handler timer
        adQuartile = AdQuartile.Q0;
        // A null token removes every message on this handler, which stops the quartile ticks; the
        // watchdog's timeout lives on its own handler and is left alone.
        handler.removeCallbacksAndMessages(null);
        corePlayer.release();
        inPlayState = false;
    }

    public final int getAdCountDown() {
        int position = corePlayer.getCurrentPosition();
        int countDown = 0;
        // Remaining time over the whole list in whole seconds, truncated: a total of 30000 with
        // 15000 played and a position of 4200 gives (30000 - 19200) / 1000 = 10. Once elapsed time
        // reaches the total it stays 0.
        if (adList.getTotalDuration() > completedPlayTime + position) {
            countDown = (adList.getTotalDuration() - (completedPlayTime + position)) / 1000;
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "getAdCountDown() return " + countDown);
        }
        return countDown;
    }

    public final void stop() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "stop()" + dump());
        }
        // A user stop passes true, which skips every adapter notice in stopInner().
        stopInner(true);
    }

    private void stopInner(boolean userStop) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "stop(" + userStop + ")" + dump());
        }
        if (started) {
            // Cleared first, so a stop() that reaches this object again during the hand-off below
            // does nothing more.
            started = false;
            // An ad still preparing is given up: its prepare timeout must not fire after the stop.
            watchDog.stopMonitor();
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "logAdPingbackProgress()" + dump());
            }
            // send the quartile pingbacks not sent yet for the current ad
            if (inPlayState) {
                // The ad was cut off while playing, so each pingback past the last quartile
                // reached is sent now: at Q0 all four, at Q3 only complete. After a completion or
                // error inPlayState is already false, so none are repeated.
                int adDuration = getCurrentAd().getDuration();
                if (adQuartile == AdQuartile.Q0) {
                    pingback.sendFirstQuartile(adDuration);
                    pingback.sendMidpoint(adDuration);
                    pingback.sendThirdQuartile(adDuration);
                    pingback.sendComplete(adDuration);
                } else if (adQuartile == AdQuartile.Q1) {
                    pingback.sendMidpoint(adDuration);
                    pingback.sendThirdQuartile(adDuration);
                    pingback.sendComplete(adDuration);
                } else if (adQuartile == AdQuartile.Q2) {
                    pingback.sendThirdQuartile(adDuration);
                    pingback.sendComplete(adDuration);
                } else if (adQuartile == AdQuartile.Q3) {
                    pingback.sendComplete(adDuration);
                }
            }
            pingback.flush();
            releaseInner();
            // Only a stop at the end of the list tells the adapter: it releases its ad player,
            // then for a target state of 6 or 7 starts main content from the cached URL when one
            // is set, or else from the prepare runnable on a new thread, and for 9 reports
            // stopped.
            if (!userStop && listener != null) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d(listener.player.tag, "onStopped(" + AdPlayer.this + ")" + listener.player.describeState());
                }
                listener.player.notifyStateAdStopped();
                if (listener.player.adPlayer != null) {
                    listener.player.adPlayer.stop();
                    listener.player.releaseAdPlayer();
                }
                int targetState = listener.player.targetState.get();
                if (targetState == 6 || targetState == 7) {
                    // another prepare for core player after ad stopped
                    listener.player.onAdFinished();
                    listener.player.notifyBufferStart();
                    String url = listener.player.getCachedVideoUrl();
                    if (TextUtils.isEmpty(url)) {
                        new Thread(listener.player.prepareCallbackRunnable, "async-prepare").start();
                    } else {
                        listener.player.startVideoPlayer(url);
                    }
                } else if (targetState == 9) {
                    listener.player.notifyStateStopped();
                }
            }
        }
    }

    private String dump() {
        return " dump(mCorePlayer=" + corePlayer + ", mAdList=" + adList + ", mAdIndex=" + adIndex + ", mPreparedCount=" + preparedCount + ", mStart="
                + started + ", mIsInPlayState=" + inPlayState + ", mCompletedPlayTime=" + completedPlayTime + ", mListener=" + listener + ")";
    }

    // sends a quartile pingback once the position is within 500ms of that quartile point, or past it
    private void updateAdQuartile() {
        // The checks form an else-if chain, so at most one quartile advances per tick: a 20000 ms
        // ad still at Q0 with a position of 16000 sends the first quartile now, the midpoint one
        // tick later and the third quartile the tick after.
        int duration = corePlayer.getDuration();
        int position = corePlayer.getCurrentPosition();
        int adDuration = getCurrentAd().getDuration();
        // Each quartile point is reached 500ms before it, matching the 1000ms tick, and stays
        // reached, so a late tick still sends it. For a duration of 20000 the points are 5000,
        // 10000 and 15000, and a position of 4700 sends the first quartile. Each quartile is sent
        // once, after the one before it. The duration of the ad data is what gets reported.
        if (position > duration / 4 - 500 && adQuartile == AdQuartile.Q0) {
            adQuartile = AdQuartile.Q1;
            pingback.sendFirstQuartile(adDuration);
        } else if (position > duration / 2 - 500 && adQuartile == AdQuartile.Q1) {
            adQuartile = AdQuartile.Q2;
            pingback.sendMidpoint(adDuration);
        } else if (position > duration * 3 / 4 - 500 && adQuartile == AdQuartile.Q2) {
            adQuartile = AdQuartile.Q3;
            pingback.sendThirdQuartile(adDuration);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d("AdPlayer", "() mAdQuart=" + adQuartile);
        }
    }

    /**
     * Fires one timeout 5000 ms after startMonitor() unless stopMonitor() comes first; message
     * code 100 marks it.
     */
    final class AdWatchDog {
        private PlayerRef owner;
        private int timeoutMs = 5000;

        public AdWatchDog(PlayerRef playerRef) {
            owner = playerRef;
        }

        public final void startMonitor() {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "AdWatchDog.startMonitor");
            }
            watchdogHandler.sendEmptyMessageDelayed(100, timeoutMs);
        }

        public final void stopMonitor() {
            if (LogUtils.mIsDebug) {
                LogUtils.d("AdPlayer", "AdWatchDog.onTaskSucceeded");
            }
            watchdogHandler.removeMessages(100);
        }

        /**
         * Created without a looper argument, so it uses the looper of the thread that constructs
         * the AdPlayer.
         */
        private Handler watchdogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("AdPlayer", "AdWatchDog.handleMessage:" + msg);
                }
                // prepare timed out: treat it as an error of the current ad
                if (msg.what == 100 && owner != null) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.e("AdPlayer", "mPrepareFailCallback.onTimeExpired");
                    }
                    // The stuck core player is released, then the error path counts the ad's play
                    // time, sends an error pingback and tries the next ad, or ends the break.
                    owner.player.releaseInner();
                    owner.player.corePlayerListener.onError(owner.player.corePlayer, 0, 0);
                }
            }
        };
    }
}
