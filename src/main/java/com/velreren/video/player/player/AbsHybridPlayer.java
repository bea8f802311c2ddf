/*
 * Base class for hybrid players that tracks a numeric playback state, holds the current and next
 * videos, display geometry and playback options, and passes player events to one listener per
 * event kind. Subclasses drive it through the notify methods. Each state notify method updates
 * currentState and then calls the matching StateChangedListener callback. The other notify methods
 * only forward their event. When built with postToMainThread true, every listener callback is
 * posted to a Handler on the main Looper instead of running on the caller's thread, and posted
 * code reads the listener field again when it runs.
 */
package com.velreren.video.player.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.state.PlayerEventListener;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbsHybridPlayer implements IHybridPlayer {
    /**
     * Built in the constructor from the instance's hashCode in hex, so log lines from several
     * players can be told apart.
     */
    private final String logTag;
    
    /**
     * Mutable pair of a video and from/to positions, with -1 meaning a position is not set. It is
     * reused in place rather than replaced, because the holder fields in the player are final.
     */
    public static final class VideoHolder {
        public VideoInfo video;
        private int fromPosition;
        private int toPosition;

        public VideoHolder() {
            fromPosition = -1;
            toPosition = -1;
        }

        /**
         * Skips the -1 defaults: all three fields come straight from the source holder, and a null
         * source throws NullPointerException inside copyFrom.
         */
        public VideoHolder(VideoHolder from) {
            copyFrom(from);
        }

        /**
         * Returns the holder to the same contents the no-arg constructor gives.
         */
        public final void clear() {
            video = null;
            fromPosition = -1;
            toPosition = -1;
        }

        /**
         * Copies the VideoInfo reference, not the object, so both holders then share one video
         * instance.
         */
        public final void copyFrom(VideoHolder from) {
            video = from.video;
            fromPosition = from.fromPosition;
            toPosition = from.toPosition;
        }

        @Override
        public final String toString() {
            // Produces text such as VideoHolder@1b6d3586{video=null, from=-1, to=-1}, using the
            // identity hash in hex to tell holders apart.
            return new StringBuilder("VideoHolder").append("@").append(Integer.toHexString(hashCode())).append("{")
                    .append("video=").append(video)
                    .append(", from=").append(fromPosition)
                    .append(", to=").append(toPosition)
                    .append("}")
                    .toString();
        }
    }

    /**
     * Null unless postToMainThread was true. shouldPostToHandler checks both values, so when
     * posting is off each callback runs synchronously on the thread that called notify.
     */
    private final Handler mainHandler;
    private final boolean postToMainThread;
    private boolean shouldPostToHandler() {
        return postToMainThread && mainHandler != null;
    }

    // 0 error, 1 idle, 2 preparing, 3 prepared, 4 ad started, 5 ad stopped,
    // 6 started, 7 paused, 8 completed, 9 released
    protected final AtomicInteger currentState;

    /**
     * One listener per event kind. Each setter replaces the previous one, and null turns that
     * event off, because every dispatch path checks for null first.
     */
    private StateChangedListener onStateChangedListener;
    private SeekChangedListener onSeekChangedListener;
    private BufferChangedListener onBufferChangedListener;
    private BitStreamChangedListener onBitStreamChangedListener;
    private CacheUpdateListener onCacheUpdateListener;
    private VideoSizeChangedListener onVideoSizeChangedListener;
    private PlayNextListener onPlayNextListener;
    private PreprocessListener onPreprocessListener;
    /**
     * Stored for subclasses only; nothing in this class reads adFetcher, profile or the skip
     * flags.
     */
    protected AdFetcher adFetcher;

    protected IHybridProfile profile;

    /**
     * Public, so it can also be written directly without the logging that setSkipAd adds.
     */
    public boolean skipAd;

    protected boolean skipHeadAndTail;

    protected PreprocessSyncCallback preprocessCallback;

    /**
     * Set by setDisplay and setDisplayRect without validation, and left for subclasses to apply.
     */
    protected SurfaceHolder display;
    protected int displayX;

    protected int displayY;

    protected int displayWidth;

    protected int displayHeight;

    /**
     * The holder objects never change, only their contents. The current video reference is what
     * notifyStateError compares against.
     */
    protected final VideoHolder currentVideoHolder;
    protected final VideoHolder nextVideoHolder;
    /**
     * Returned unchanged by getStoppedPosition and stays -1 until a subclass assigns it.
     */
    protected int stoppedPosition;
    /**
     * currentBitStream is rewritten by setVideo. previousBitStream is only initialised here.
     */
    protected int currentBitStream;
    protected int previousBitStream;
    /**
     * Raised by notifyBitStreamChanging, cleared by notifyBitStreamChanged and reported by
     * isSwitchingBitStream.
     */
    protected boolean switchingBitStream;

    public AbsHybridPlayer(boolean postToMainThread) {
        // Starts in idle (1). Because of this, a stop or stopping notify before playback begins is
        // ignored.
        currentState = new AtomicInteger(1);
        
        // Video
        currentVideoHolder = new VideoHolder();
        nextVideoHolder = new VideoHolder();
        // -1 marks stoppedPosition, currentBitStream and previousBitStream as not set.
        stoppedPosition = -1;
        currentBitStream = -1;
        previousBitStream = -1;
        
        // hashCode is already usable here, so the tag is fixed for the player's whole life.
        logTag = new StringBuilder("AbsHybridPlayer").append("[")
                .append(Integer.toHexString(hashCode()))
                .append("]")
                .toString();
        
        this.postToMainThread = postToMainThread;
        // The Handler is bound to the main Looper, so posted callbacks run on the main thread even
        // when notify is called from a worker thread.
        if (postToMainThread) {
            mainHandler = new Handler(Looper.getMainLooper());
        } else {
            mainHandler = null;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "AbsHybridPlayer(" + postToMainThread + ")");
        }
    }

    /**
     * A replacement also affects callbacks that are already posted, because they read the field
     * when they run rather than when they were queued.
     */
    @Override
    public void setOnStateChangedListener(StateChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnStateChangedListener(" + listener  + ")");
        }
        onStateChangedListener = listener;
    }

    /**
     * Entering preparing (2) is reported through onPreparing.
     */
    protected final void notifyStatePreparing() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStatePreparing() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        // A repeated notify for the state the player is already in returns before the listener, so
        // each entry into preparing is reported once.
        if (currentState.get() == 2) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "notifyStatePreparing() why notify the same state???");
            }
            return;
        }
        // The state is set before dispatch, so a synchronous listener that reads currentState
        // already sees preparing.
        currentState.set(2);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onPreparingRunnable);
            } else {
                onStateChangedListener.onPreparing(this);
            }
        }
    }

    /**
     * Entering prepared (3) is reported through onPrepared.
     */
    public final void notifyStatePrepared() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStatePrepared() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 3) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        // Same pattern as preparing: first a duplicate check, then the state is set, then
        // onPrepared goes out directly or through the shared runnable.
        currentState.set(3);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onPreparedRunnable);
            } else {
                onStateChangedListener.onPrepared(this);
            }
        }
    }

    /**
     * Moves to ad started (4) and reports onAdStart with the isPostAd flag. The duplicate check
     * looks only at the state, so a second call while still in 4 is dropped even if isPostAd
     * differs, for example true after false with no ad-stopped in between.
     */
    public final void notifyStateAdStarted(final boolean isPostAd) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateAdStarted(" + isPostAd + ") mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 4) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        currentState.set(4);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                // A new runnable is made on each call because isPostAd has to be captured, unlike
                // the no-argument events that reuse shared runnables.
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyStateAdStarted(" + isPostAd + ") run. mCurrentState=" +
                                currentState + ", mOnPlayerStateChangeListener=" + onStateChangedListener);
                        }
                        // Checked again because the listener may have been cleared between post
                        // and run.
                        if (onStateChangedListener != null) {
                            onStateChangedListener.onAdStart(AbsHybridPlayer.this, isPostAd);
                        }
                    }
                });
            } else {
                onStateChangedListener.onAdStart(this, isPostAd);
            }
        }
    }

    /**
     * Entering ad stopped (5) is reported through onAdEnd.
     */
    public final void notifyStateAdStopped() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateAdStopped() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 5) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        // Entering ad stopped follows the same order as the other state notifies: duplicate check,
        // state set, then dispatch.
        currentState.set(5);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onAdEndRunnable);
            } else {
                onStateChangedListener.onAdEnd(this);
            }
        }
    }

    /**
     * Shared runnables for events without arguments. Posting the same instance again queues
     * another run, so each notify still produces one callback.
     */
    private Runnable onPreparingRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onPreparingRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onPreparing(AbsHybridPlayer.this);
            }
        }
    };

    private Runnable onPreparedRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onPreparedRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onPrepared(AbsHybridPlayer.this);
            }
        }
    };

    private Runnable onAdEndRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onAdEndRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onAdEnd(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Entering started (6) is reported through onStarted.
     */
    protected final void notifyStateStarted() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateStarted() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 6) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        // Entering started follows the same order as the other state notifies: duplicate check,
        // state set, then dispatch.
        currentState.set(6);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onStartedRunnable);
            } else {
                onStateChangedListener.onStarted(this);
            }
        }
    }

    private Runnable onStartedRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onStartedRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onStarted(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Entering paused (7) is reported through onPaused.
     */
    protected final void notifyStatePaused() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStatePaused() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 7) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        // Entering paused follows the same order as the other state notifies: duplicate check,
        // state set, then dispatch.
        currentState.set(7);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onPausedRunnable);
            } else {
                onStateChangedListener.onPaused(this);
            }
        }
    }

    private Runnable onPausedRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onPausedRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onPaused(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Entering completed (8) is reported through onCompleted.
     */
    protected final void notifyStateCompleted() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateCompleted() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        if (currentState.get() == 8) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "why notify the same state???");
            }
            return;
        }
        // Entering completed follows the same order as the other state notifies: duplicate check,
        // state set, then dispatch.
        currentState.set(8);
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onCompletedRunnable);
            } else {
                onStateChangedListener.onCompleted(this);
            }
        }
    }

    private Runnable onCompletedRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onCompletedRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onCompleted(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Only notifies and never changes currentState, so the player stays in its playing-side state
     * until notifyStateStopped moves it to idle. Ignored in the same states as
     * notifyStateStopped.
     */
    protected final void notifyStateStopping() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateStopping() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        // The state is read once into a local, so all three comparisons test the same snapshot.
        int state = currentState.get();
        if (state == 9 ||
                state == 1 ||
                state == 0) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "notifyStateStopping() currentState=" + state + ", ignore notify!");
            }
            return;
        }

        // There is no duplicate check, so each call from a non-ignored state sends another
        // onStopping.
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onStoppingRunnable);
            } else {
                onStateChangedListener.onStopping(this);
            }
        }
    }

    private Runnable onStoppingRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onStoppingRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onStopping(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Reports onStopped and then moves to idle (1). Calls made while in released (9), idle (1) or
     * error (0) are dropped without changing the state, so an errored player stays at 0 after a
     * stop.
     */
    public final void notifyStateStopped() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateStopped() mCurrentState=" + currentState +
                    ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        int state = currentState.get();
        if (state == 9 ||
                state == 1 ||
                state == 0) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "notifyStateStopped() currentState=" + state + ", ignore notify!");
            }
            return;
        }

        // Dispatch happens before the state changes. A synchronous listener still sees the old
        // state, such as 6 when stopping from started, while a posted listener runs later and
        // normally reads 1.
        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onStoppedRunnable);
            } else {
                onStateChangedListener.onStopped(this);
            }
        }
        // Set after dispatch, so the next notifyStateStopped, with no other state change in
        // between, finds idle and is ignored.
        currentState.set(1);
    }

    private Runnable onStoppedRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onStoppedRunnable.run() mCurrentState=" + currentState +
                        ", mOnPlayerStateChangeListener=" + onStateChangedListener);
            }
            if (onStateChangedListener != null) {
                onStateChangedListener.onStopped(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Only moves the state to released (9) and calls no listener. Error (0) and released are left
     * alone, so an errored player stays at 0 after release.
     */
    protected final void notifyStateReleased() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateReleased() mCurrentState=" + currentState);
        }
        int state = currentState.get();
        if (state == 0 ||
                state == 9) {
            if (LogUtils.mIsDebug) {
                LogUtils.w(logTag, "notifyStateReleased() currentState=" + state + ", ignore notify!");
            }
            return;
        }
        currentState.set(9);
    }

    /**
     * Returns whether the error was taken as handled. A synchronous call returns the listener's
     * own answer, a posted call returns true at once whatever the listener later does, and with no
     * listener it returns false. There is no duplicate check, so each error is reported.
     */
    protected final boolean notifyStateError(final VideoInfo video, final int what,
            final String extra, final String desc) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyStateError(" + what + ", " + extra + ", " + desc +
                    ") mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + onStateChangedListener);
        }
        // The comparison is by reference, so an error for a different object, such as the next
        // video, is reported without moving the player to error.
        if (video == currentVideoHolder.video) {
            currentState.set(0);
        }

        if (onStateChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyStateError(" + what + ", " + extra + ", " + desc +
                                ") run. mCurrentState=" + currentState + ", mOnPlayerStateChangeListener=" + onStateChangedListener);
                        }
                        if (onStateChangedListener != null) {
                            onStateChangedListener.onError(AbsHybridPlayer.this, video, what, extra, desc);
                        }
                    }
                });
                return true;
            } else {
                return onStateChangedListener.onError(this, video, what, extra, desc);
            }
        }

        return false;
    }

    @Override
    public void setOnSeekChangedListener(SeekChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnSeekChangedListener(" + listener  + ")");
        }
        onSeekChangedListener = listener;
    }

    /**
     * Seek events only forward the position and never touch currentState. A new runnable captures
     * the position on each call.
     */
    protected final void notifySeekStart(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifySeekStart(" + position + ") mCurrentState=" + currentState +
                    ", mOnSeekChangeListener=" + onSeekChangedListener);
        }

        if (onSeekChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifySeekStart(" + position + ") run. mCurrentState=" +
                                currentState + ", mOnSeekChangeListener=" + onSeekChangedListener);
                        }
                        if (onSeekChangedListener != null) {
                            onSeekChangedListener.onSeekStart(AbsHybridPlayer.this, position);
                        }
                    }
                });
            } else {
                onSeekChangedListener.onSeekStart(this, position);
            }
        }
    }

    /**
     * Reported the same way as notifySeekStart, with no check that a matching start came first.
     */
    protected final void notifySeekEnd(final int position) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifySeekEnd(" + position + ") mCurrentState=" + currentState +
                    ", mOnSeekChangeListener=" + onSeekChangedListener);
        }

        if (onSeekChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifySeekEnd(" + position + ") run. mCurrentState=" +
                                currentState + ", mOnSeekChangeListener=" + onSeekChangedListener);
                        }
                        if (onSeekChangedListener != null) {
                            onSeekChangedListener.onSeekEnd(AbsHybridPlayer.this, position);
                        }
                    }
                });
            } else {
                onSeekChangedListener.onSeekEnd(this, position);
            }
        }
    }

    @Override
    public void setOnBufferChangedListener(BufferChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnBufferChangedListener(" + listener  + ")");
        }
        onBufferChangedListener = listener;
    }

    /**
     * Buffering events do not change currentState, and repeated starts or ends are each forwarded.
     */
    public final void notifyBufferStart() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyBufferStart() mCurrentState=" + currentState +
                    ", mOnBufferChangeListener=" + onBufferChangedListener);
        }
        if (onBufferChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onBufferStartRunnable);
            } else {
                onBufferChangedListener.onBufferStart(this);
            }
        }
    }

    private Runnable onBufferStartRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onBufferStartRunnable.run() mCurrentState=" + currentState +
                        ", mOnBufferChangeListener=" + onBufferChangedListener);
            }
            if (onBufferChangedListener != null) {
                onBufferChangedListener.onBufferStart(AbsHybridPlayer.this);
            }
        }
    };

    /**
     * Not paired with notifyBufferStart in any way, so an end without a start still reaches the
     * listener.
     */
    public final void notifyBufferEnd() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyBufferEnd() mCurrentState=" + currentState +
                    ", mOnBufferChangeListener=" + onBufferChangedListener);
        }
        if (onBufferChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(onBufferEndRunnable);
            } else {
                onBufferChangedListener.onBufferEnd(this);
            }
        }
    }

    private Runnable onBufferEndRunnable = new Runnable() {
        public final void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(logTag, "onBufferEndRunnable.run() mCurrentState=" + currentState +
                        ", mOnBufferChangeListener=" + onBufferChangedListener);
            }
            if (onBufferChangedListener != null) {
                onBufferChangedListener.onBufferEnd(AbsHybridPlayer.this);
            }
        }
    };

    @Override
    public void setOnBitStreamChangedListener(BitStreamChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnBitStreamChangedListener(" + listener  + ")");
        }
        onBitStreamChangedListener = listener;
    }

    /**
     * switchingBitStream is raised before any dispatch, so a listener, whether called now or later
     * on the main thread, sees isSwitchingBitStream return true while it handles
     * onBitStreamChanging.
     */
    protected final void notifyBitStreamChanging(final int fromBitStream, final int toBitStream) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyBitStreamChanging(" + fromBitStream + ", " + toBitStream  +
                    ") mOnBitSteamChangeListener=" + onBitStreamChangedListener);
        }
        switchingBitStream = true;
        if (onBitStreamChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyBitStreamChanging(" + fromBitStream + ", " + toBitStream  +
                                    ") run. mOnBitSteamChangeListener=" + onBitStreamChangedListener);
                        }
                        if (onBitStreamChangedListener != null) {
                            onBitStreamChangedListener.onBitStreamChanging(AbsHybridPlayer.this, fromBitStream, toBitStream);
                        }
                    }
                });
            } else {
                onBitStreamChangedListener.onBitStreamChanging(this, fromBitStream, toBitStream);
            }
        }
    }

    /**
     * Reports only the new bit stream. currentBitStream and previousBitStream are not updated
     * here.
     */
    protected final void notifyBitStreamChanged(final int bitStream) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyBitStreamChanged(" + bitStream + ") mOnBitSteamChangeListener=" + onBitStreamChangedListener);
        }
        // Cleared before dispatch, for the same reason as the raise in notifyBitStreamChanging.
        switchingBitStream = false;
        if (onBitStreamChangedListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyBitStreamChanged(" + bitStream + ") run mOnBitSteamChangeListener=" + onBitStreamChangedListener);
                        }
                        if (onBitStreamChangedListener != null) {
                            onBitStreamChangedListener.onBitStreamChanged(AbsHybridPlayer.this, bitStream);
                        }
                    }
                });
            } else {
                onBitStreamChangedListener.onBitStreamChanged(this, bitStream);
            }
        }
    }

    @Override
    public void setOnInfoListener(PlayerEventListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnInfoListener(" + listener  + ")");
        }
    }

    @Override
    public void setOnCacheUpdateListener(CacheUpdateListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnCacheUpdateListener(" + listener  + ")");
        }
        onCacheUpdateListener = listener;
    }

    /**
     * The percent value is forwarded without range checks.
     */
    protected final void notifyCacheUpdate(final int percent) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyCacheUpdate(" + percent + ") mOnCacheChangeListener=" + onCacheUpdateListener);
        }
        if (onCacheUpdateListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyCacheUpdate(" + percent + ") run. mOnCacheChangeListener=" +
                                    onCacheUpdateListener);
                        }
                        if (onCacheUpdateListener != null) {
                            onCacheUpdateListener.onCacheUpdate(AbsHybridPlayer.this, percent);
                        }
                    }
                });
            } else {
                onCacheUpdateListener.onCacheUpdate(this, percent);
            }
        }
    }

    @Override
    public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnVideoSizeChangedListener(" + listener + ")");
        }
        onVideoSizeChangedListener = listener;
    }

    /**
     * width and height are forwarded as given to onVideoSizeChanged.
     */
    public final void notifyVideoSizeChanged(final int width, final int height) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyVideoSizeChanged(" + width + ", " + height  +
                    ") mSizeChangeListener=" + onVideoSizeChangedListener);
        }
        if (onVideoSizeChangedListener != null) {
            if (shouldPostToHandler()) {
                // Like the other events with arguments, a fresh runnable captures the values so
                // each post keeps the pair from its own call.
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyVideoSizeChanged(" + width + ", " + height +
                                    ") run. mSizeChangeListener=" + onVideoSizeChangedListener);
                        }
                        if (onVideoSizeChangedListener != null) {
                            onVideoSizeChangedListener.onVideoSizeChanged(AbsHybridPlayer.this, width, height);
                        }
                    }
                });
            } else {
                onVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
            }
        }
    }

    @Override
    public void setOnSubtitleUpdateListener(PlayerEventListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnSubtitleUpdateListener(" + listener + ")");
        }
    }

    @Override
    public void setOnPlayNextListener(PlayNextListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnPlayNextListener(" + listener + ")");
        }
        onPlayNextListener = listener;
    }

    /**
     * Forwards the video as given. nextVideoHolder and currentVideoHolder are left unchanged here.
     */
    protected final void notifyPlayNext(final VideoInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyPlayNext(" + video  + ") mPlayNextListener=" + onPlayNextListener);
        }
        if (onPlayNextListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyPlayNext(" + video  + ") run. mPlayNextListener=" + onPlayNextListener);
                        }
                        if (onPlayNextListener != null) {
                            onPlayNextListener.onPlayNext(AbsHybridPlayer.this, video);
                        }
                    }
                });
            } else {
                onPlayNextListener.onPlayNext(this, video);
            }
        }
    }

    @Override
    public void setOnPreprocessListener(PreprocessListener listener) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setOnPreprocessListener(" + listener + ")");
        }
        onPreprocessListener = listener;
    }

    /**
     * Begin and end are reported independently. Nothing checks that the end is for a video that
     * had a begin.
     */
    protected final void notifyPreprocessBegin(final VideoInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyPreprocessBegin(" + video  + "): listener=" + onPreprocessListener);
        }
        if (onPreprocessListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyPreprocessBegin.run. listener=" + onPreprocessListener);
                        }
                        if (onPreprocessListener != null) {
                            onPreprocessListener.onPreprocessBegin(AbsHybridPlayer.this, video);
                        }
                    }
                });
            } else {
                onPreprocessListener.onPreprocessBegin(this, video);
            }
        }
    }

    /**
     * msg is passed through unchanged with the video to onPreprocessEnd.
     */
    protected final void notifyPreprocessEnd(final VideoInfo video, final String msg) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "notifyPreprocessEnd(" + video + ", " + msg  + "): listener=" + onPreprocessListener);
        }
        if (onPreprocessListener != null) {
            if (shouldPostToHandler()) {
                mainHandler.post(new Runnable() {
                    public final void run() {
                        if (LogUtils.mIsDebug) {
                            LogUtils.d(logTag, "notifyPreprocessEnd.run. listener=" + onPreprocessListener);
                        }
                        if (onPreprocessListener != null) {
                            onPreprocessListener.onPreprocessEnd(AbsHybridPlayer.this, video, msg);
                        }
                    }
                });
            } else {
                onPreprocessListener.onPreprocessEnd(this, video, msg);
            }
        }
    }

    @Override
    public void setAdFetcher(AdFetcher fetcher) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setAdFetcher(" + fetcher  + ")");
        }
        adFetcher = fetcher;
    }

    @Override
    public void setProfile(IHybridProfile profile) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setProfile(" + profile  + ")");
        }
        this.profile = profile;
    }

    @Override
    public void setSkipAd(boolean skip) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setSkipAd(" + skip  + ")");
        }
        skipAd = skip;
    }

    @Override
    public void setSkipHeadAndTail(boolean skip) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setSkipHeadAndTail(" + skip  + ")");
        }
        skipHeadAndTail = skip;
    }

    @Override
    public void setPreprocessCallback(PreprocessSyncCallback callback) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setPreprocessCallback(" + callback + ")");
        }
        preprocessCallback = callback;
    }

    @Override
    public void setDisplay(SurfaceHolder display) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setDisplay(" + display  + ")");
        }
        this.display = display;
    }

    /**
     * Reads only index 0 and 1 of each array and copies the ints into fields, so later changes to
     * the arrays have no effect. For example, xy {0, 0} and wh {1280, 720} give a 1280 by 720 rect
     * at the origin. A null or shorter array throws before anything is logged.
     */
    @Override
    public void setDisplayRect(int[] xy, int[] wh) {
        displayX = xy[0];
        displayY = xy[1];
        displayWidth = wh[0];
        displayHeight = wh[1];
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setDisplayRect(" + displayX + ", " + displayY +
                    ", " + displayWidth + ", " + displayHeight + ")");
        }
    }

    /**
     * Replaces the current video directly, with no state check, so a later error for the old video
     * no longer matches in notifyStateError.
     */
    @Override
    public void setVideo(VideoInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setVideo(" + video  + ")");
        }
        currentVideoHolder.video = video;
        // currentBitStream comes from the video's definition value. A null video resets it to -1, and a
        // non-null video must return a non-null definition here.
        currentBitStream = (video != null ? video.getDefinition().getValue() : -1);
    }

    @Override
    public void setNextVideo(VideoInfo video) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "setNextVideo(" + video  + ")");
        }
        // Only stores the video. Unlike setVideo it leaves currentBitStream and the state alone.
        nextVideoHolder.video = video;
    }

    @Override
    public VideoInfo getVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "getVideo() return " + currentVideoHolder);
        }
        // Returns the video reference, which can be null before setVideo or after setVideo(null).
        return currentVideoHolder.video;
    }

    @Override
    public VideoInfo getNextVideo() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "getNextVideo() return " + nextVideoHolder);
        }
        return nextVideoHolder.video;
    }

    @Override
    public int getStoppedPosition() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "getStoppedPosition() return " + stoppedPosition);
        }
        // Plain field read, -1 when no stop position has been recorded.
        return stoppedPosition;
    }

    @Override
    public boolean isSwitchingBitStream() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(logTag, "isSwitchingBitStream() return " + switchingBitStream);
        }
        // True only between a notifyBitStreamChanging and the following notifyBitStreamChanged.
        return switchingBitStream;
    }
}
