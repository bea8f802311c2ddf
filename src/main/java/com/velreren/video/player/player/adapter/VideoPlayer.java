/*
 * Wraps one MediaPlayer and turns its callbacks into VideoPlayerListener calls. initialize creates
 * the MediaPlayer lazily and wires its callbacks once; release drops it, and the next prepareAsync
 * builds a new one. Three fields carry state: prepared, targetState and pendingSeek. Before
 * onPrepared, start and pause only record targetState, and seekTo only records pendingSeek;
 * onPrepared then replays them. prepareAsync resets the MediaPlayer with the current url and
 * display and clears anything recorded earlier, so requests to be replayed must come after it. An
 * error clears prepared and the target, and the listener's answer decides whether MediaPlayer
 * treats the error as handled.
 */
package com.velreren.video.player.player.adapter;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.velreren.video.utils.LogUtils;

/**
 * Plays one url at a time on an android.media.MediaPlayer. start, pause and seekTo may come before
 * the prepare ends: they are kept and applied once prepared. The player can be prepared again
 * after stop() or release().
 */
public final class VideoPlayer {
    public interface VideoPlayerListener {
        void onPrepared(VideoPlayer player);

        void onStarted(VideoPlayer player);

        void onPaused(VideoPlayer player);

        void onCompletion(VideoPlayer player);

        void onStopped(VideoPlayer player);

        void onSeekStart(VideoPlayer player, int msec);

        void onSeekEnd(VideoPlayer player, int msec);

        void onBufferStart(VideoPlayer player);

        void onBufferEnd(VideoPlayer player);

        void onCacheUpdate(VideoPlayer player, int percent);

        void onVideoSizeChanged(VideoPlayer player, int width, int height);

        boolean onError(VideoPlayer player, int what, int extra);
    }

    /**
     * These values are only compared with each other.
     */
    private static final int TARGET_NONE = 0, TARGET_START = 6, TARGET_PAUSE = 7;

    private MediaPlayer mediaPlayer;
    private VideoPlayerListener listener;
    private SurfaceHolder display;
    private int displayWidth, displayHeight;
    private String url;
    /**
     * True from onPrepared until stop, release, an error or the next prepareAsync. Every
     * MediaPlayer call that needs a prepared player is guarded by it.
     */
    private boolean prepared;
    private boolean canSeekBeforeStart;
    private int targetState = TARGET_NONE;
    /**
     * -1 means no seek is kept. Any value of 0 or more is a real position, and 0 is one of them.
     */
    private int pendingSeek = -1;
    /**
     * Holds the last buffering percent reported by MediaPlayer; prepareAsync resets it to 0.
     */
    private int cachePercent;

    private final MediaPlayer.OnPreparedListener onPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (LogUtils.mIsDebug) {
                LogUtils.d("VideoPlayer", "onPrepared() " + VideoPlayer.this);
            }
            // prepared is set before the listener runs, so any start, pause or seek the listener
            // makes runs directly instead of being kept.
            prepared = true;
            // the target asked for before the prepare ended (a start the listener makes applies itself)
            int target = targetState;
            if (listener != null) {
                listener.onPrepared(VideoPlayer.this);
            }
            // A kept seek is applied here only if seeking before start is allowed or a start was
            // asked for. Otherwise it waits for start(). For example, seekTo(30000) then start()
            // before prepare: here seekTo finds 30000 equal to pendingSeek, clears it, and start()
            // then finds nothing left to seek.
            if (pendingSeek >= 0 && (canSeekBeforeStart || target == TARGET_START)) {
                seekTo(pendingSeek);
            }
            if (target == TARGET_START) {
                start();
            } else if (target == TARGET_PAUSE) {
                pause();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener onCompletion = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (listener != null) {
                listener.onCompletion(VideoPlayer.this);
            }
        }
    };

    private final MediaPlayer.OnErrorListener onError = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtils.w("VideoPlayer", "onError(" + what + ", " + extra + ") " + VideoPlayer.this);
            // Clearing both fields makes later start and pause calls only record their target, and
            // the getters return 0 and -1 until the next prepare. If this returns false,
            // MediaPlayer goes on to call its completion listener.
            prepared = false;
            targetState = TARGET_NONE;
            return listener != null && listener.onError(VideoPlayer.this, what, extra);
        }
    };

    private final MediaPlayer.OnInfoListener onInfo = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                listener.onBufferStart(VideoPlayer.this);
            } else if (listener != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBufferEnd(VideoPlayer.this);
            }
            return false;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener onBufferingUpdate = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            cachePercent = percent;
            if (listener != null) {
                listener.onCacheUpdate(VideoPlayer.this, percent);
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener onVideoSizeChanged = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // the fixed size is what MovieVideoView measures its original mode by
            if (display != null && width > 0 && height > 0) {
                // Only positive sizes are set, so a 0×0 report of an unknown size leaves the
                // holder as it is.
                display.setFixedSize(width, height);
            }
            if (listener != null) {
                listener.onVideoSizeChanged(VideoPlayer.this, width, height);
            }
        }
    };

    private final MediaPlayer.OnSeekCompleteListener onSeekComplete = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (listener != null) {
                // The seek end reports the position the seek reached.
                listener.onSeekEnd(VideoPlayer.this, getCurrentPosition());
            }
        }
    };

    public void initialize() {
        // Calling this more than once changes nothing: each MediaPlayer gets its callbacks once.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(onPrepared);
            mediaPlayer.setOnCompletionListener(onCompletion);
            mediaPlayer.setOnErrorListener(onError);
            mediaPlayer.setOnInfoListener(onInfo);
            mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdate);
            mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChanged);
            mediaPlayer.setOnSeekCompleteListener(onSeekComplete);
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        // A holder given before initialize is kept and applied in prepareAsync. A null holder is
        // only stored, and the MediaPlayer keeps its current display.
        if (mediaPlayer != null && holder != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setDataSource(String url) {
        // The url takes effect only at the next prepareAsync.
        this.url = url;
    }

    public void setCanSeekBeforeStart(boolean canSeekBeforeStart) {
        this.canSeekBeforeStart = canSeekBeforeStart;
    }

    public void prepareAsync() {
        // This first builds a new MediaPlayer if release() has dropped the old one.
        initialize();
        prepared = false;
        // Targets and seeks recorded before this call are dropped, so only those made after it are
        // replayed by onPrepared.
        targetState = TARGET_NONE;
        pendingSeek = -1;
        cachePercent = 0;
        try {
            // reset returns the MediaPlayer to idle from whatever state it is in, which
            // setDataSource needs.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            if (display != null) {
                mediaPlayer.setDisplay(display);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.w("VideoPlayer", "prepareAsync(" + url + ") failed", e);
            // Failures from setDataSource or prepareAsync take the same path as MediaPlayer
            // errors, with what MEDIA_ERROR_UNKNOWN and extra MEDIA_ERROR_IO.
            onError.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        // The target is recorded even before prepare ends, so onPrepared can replay it.
        targetState = TARGET_START;
        if (prepared) {
            mediaPlayer.start();
            // This applies a seek that onPrepared kept back, when seeking before start was not
            // allowed and the target was pause.
            if (pendingSeek >= 0) {
                seekTo(pendingSeek);
            }
            // onStarted fires only when playback really starts. A start made before prepare
            // reports it when onPrepared replays it.
            if (listener != null) {
                listener.onStarted(this);
            }
        }
    }

    public void pause() {
        targetState = TARGET_PAUSE;
        if (prepared) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPaused(this);
            }
        }
    }

    public void stop() {
        // MediaPlayer.stop is called only when prepared, but onStopped fires either way.
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        targetState = TARGET_NONE;
        pendingSeek = -1;
        if (listener != null) {
            listener.onStopped(this);
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // With the field set to null, the next prepareAsync builds a fresh MediaPlayer.
            mediaPlayer = null;
        }
        prepared = false;
        targetState = TARGET_NONE;
        pendingSeek = -1;
    }

    public void seekTo(int msec) {
        if (!prepared) {
            // The last kept seek wins. For example, seekTo(1000) then seekTo(5000) before prepare
            // keeps 5000.
            pendingSeek = msec;
            return;
        }
        // the seek starts from the position it leaves; one kept until prepared is where the video begins
        int from = msec == pendingSeek ? msec : getCurrentPosition();
        pendingSeek = -1;
        if (listener != null) {
            listener.onSeekStart(this, from);
        }
        // When the seek finishes, onSeekComplete reports onSeekEnd.
        mediaPlayer.seekTo(msec);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public int getCurrentPosition() {
        // Before prepare, the position reads 0 while the duration reads -1.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    public int getCachePercent() {
        return cachePercent;
    }

    @Override
    public String toString() {
        return "VideoPlayer@" + Integer.toHexString(hashCode()) + "{url=" + url + ", prepared=" + prepared
                + ", target=" + targetState + ", display=" + displayWidth + "x" + displayHeight + "}";
    }
}
