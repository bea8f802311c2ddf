/*
 * Drives one movie through an Android-backed VideoPlayer, with an optional AdPlayer shown first,
 * and reports each step through the AbsHybridPlayer notifications. prepareAsync runs the
 * preprocess callback on a background thread and posts its result string as message 1 to a Handler
 * on the creating looper. MessageHandler then either fetches ad data on another thread or calls
 * startVideoPlayer directly; fetched ads come back to onAdDataFetched through the same handler.
 * targetState records what the caller last asked for, and startVideoPlayer applies it, plus any
 * pending seek, once the asynchronous steps finish. HintController position hints start caching
 * the next video and stop playback at the tail, and stop or completion events chain into
 * doPlayNext when a next video is queued.
 */
package com.velreren.video.player.player.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.common.HintController;
import com.velreren.video.player.player.AbsHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.PlayerError;
import com.velreren.video.utils.LogUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Player of type 1 whose blocking work runs on short-lived threads. Their results return through
 * handler before any player object is touched.
 */
public final class AndroidPlayerAdapter
  extends AbsHybridPlayer
{
  /**
   * The hex identity hash lets log lines from separate instances be told apart.
   */
  final String tag = "AndroidPlayerAdapter[" + Integer.toHexString(super.hashCode()) + "]";
  
  private final VideoPlayer videoPlayer = new VideoPlayer();
  /**
   * Non-null while ads are being prepared or shown. start() goes to it instead of the movie, and
   * releaseAdPlayer or stopPlayback set it back to null.
   */
  AdPlayer adPlayer;
  AdDataFetcher adDataFetcher;
  /**
   * Sum in milliseconds of getDuration over prepares that were not bitstream switches, counted by
   * durationSamples. For example, prepares of 120000 and 118000 give 238000 and 2, so the ad fetch
   * gets (238, 2). setVideo resets both.
   */
  int totalDuration;
  int durationSamples;
  /**
   * Last requested state: 1 at start and after a full stop, 3 after prepareAsync, 6 after start, 7
   * after pause, 0 after an error. The handler and startVideoPlayer read it once preparation
   * finishes.
   */
  final AtomicInteger targetState = new AtomicInteger(1);
  /**
   * Set by onAdFinished. The next onPrepared then reports buffer end instead of the prepare
   * events, and the handler does not fetch ads again.
   */
  boolean switchingFromAd;
  /**
   * Pending seek in milliseconds, -1 when none. seekTo sets it while the player is unprepared, and
   * startVideoPlayer applies and clears it.
   */
  private int seekVideoMs;
  /**
   * Length saved by switchBitStream so getDuration keeps reporting the old value while the stream
   * restarts; -1 otherwise.
   */
  private int duration = -1;
  
  private HintController hintController;
  /**
   * Bound to the creating thread's looper or the main looper. handleMessage and onAdDataFetched
   * run on that thread.
   */
  final Handler handler;
  /**
   * Runs on its own thread, started from handleMessage. It builds an AdDataFetcher, blocks in
   * fetch, and posts the result back. The holder is checked again after fetching because
   * stopPlayback(true) can clear it meanwhile, and a result for a cleared video is then dropped.
   */
  private Runnable adDataFetchRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      if (AndroidPlayerAdapter.this.currentVideoHolder.video == null)
      {
        LogUtils.w(AndroidPlayerAdapter.this.tag, "mAdDataFetcher.run() mCurrent.video=null!");
        return;
      }
      AndroidPlayerAdapter.this.adDataFetcher = new AdDataFetcher(AndroidPlayerAdapter.this.adFetcher, AndroidPlayerAdapter.this.currentVideoHolder.video, AndroidPlayerAdapter.this.profile.getAppVersion(), AndroidPlayerAdapter.this.profile.getMacAddress());
      final AdData localAdData = AndroidPlayerAdapter.this.adDataFetcher.fetch(AndroidPlayerAdapter.this.totalDuration / 1000, AndroidPlayerAdapter.this.durationSamples);
      if (AndroidPlayerAdapter.this.currentVideoHolder.video != null) {
        // hand the fetched ad data back to the looper thread
        AndroidPlayerAdapter.this.handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            AndroidPlayerAdapter.this.onAdDataFetched(localAdData);
          }
        });
      }
    }
  };
  AdPlayer.AdBufferListener adPlayerListener = new AdPlayer.AdBufferListener(this);
  
  /**
   * Turns VideoPlayer callbacks into AbsHybridPlayer notifications, adding the adapter's own
   * bookkeeping.
   */
  private VideoPlayer.VideoPlayerListener videoPlayerListener = new VideoPlayer.VideoPlayerListener()
  {
    @Override
    public final void onPrepared(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onPrepared(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      // After ads, the movie's prepare is reported only as buffer end. Otherwise prepared is sent
      // with an ad start (false) and ad stop pair.
      if (AndroidPlayerAdapter.this.switchingFromAd) {
        AndroidPlayerAdapter.this.notifyBufferEnd();
      } else {
        AndroidPlayerAdapter.this.notifyStatePrepared();
        AndroidPlayerAdapter.this.notifyStateAdStarted(false);
        AndroidPlayerAdapter.this.notifyStateAdStopped();
      }
      // Re-prepares caused by a bitstream switch add nothing to the totals the ad fetch receives.
      if (!AndroidPlayerAdapter.this.switchingBitStream)
      {
        AndroidPlayerAdapter.this.totalDuration += AndroidPlayerAdapter.this.getDuration();
        AndroidPlayerAdapter.this.durationSamples += 1;
      }
      // Both hint positions depend on the duration, which the player knows only once prepared, so
      // they are rearmed here.
      AndroidPlayerAdapter.this.updatePreloadNextPosition();
      AndroidPlayerAdapter.this.updateStopSelfPosition();
    }
    
    @Override
    public final void onStarted(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onStarted(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      // The flag is cleared before notifyStateStarted, so its earlier value is kept to send the
      // bitstream change after started.
      boolean bool = AndroidPlayerAdapter.this.switchingBitStream;
      if (AndroidPlayerAdapter.this.switchingBitStream)
      {
        AndroidPlayerAdapter.this.switchingBitStream = false;
        // Once the switch flag is off, getDuration no longer reads the saved length, so it is
        // reset.
        AndroidPlayerAdapter.this.duration = -1;
        AndroidPlayerAdapter.this.notifyBufferEnd();
      }
      AndroidPlayerAdapter.this.notifyStateStarted();
      if (bool) {
        AndroidPlayerAdapter.this.notifyBitStreamChanged(AndroidPlayerAdapter.this.currentBitStream);
      }
    }
    
    @Override
    public final void onPaused(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onPaused(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyStatePaused();
    }
    
    @Override
    public final void onCompletion(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onCompleted(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      // Recorded before notifying, so listeners can read where playback ended.
      AndroidPlayerAdapter.this.stoppedPosition = player.getCurrentPosition();
      AndroidPlayerAdapter.this.notifyStateCompleted();
      // stopPlayback(false) keeps both holders, so a following onStopped can still find the next
      // video and call doPlayNext.
      if (AndroidPlayerAdapter.this.shouldPlayNext())
      {
        AndroidPlayerAdapter.this.stopPlayback(false);
        AndroidPlayerAdapter.this.stopCache(AndroidPlayerAdapter.this.currentVideoHolder.video);
      }
    }
    
    @Override
    public final void onStopped(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onStopped(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyStateStopped();
      // Chaining to the next video happens here, not in onCompletion.
      if (AndroidPlayerAdapter.this.shouldPlayNext())
      {
        AndroidPlayerAdapter.this.doPlayNext();
        return;
      }
      if ((AndroidPlayerAdapter.this.nextVideoHolder.video == null) && (LogUtils.mIsDebug)) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, "tryPlayNext() no next!!!");
      }
    }
    
    @Override
    public final void onSeekStart(VideoPlayer player, int msec)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onSeekStart(").append(player).append(", ").append(msec).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifySeekStart(msec);
    }
    
    @Override
    public final void onSeekEnd(VideoPlayer player, int msec)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onSeekEnd(").append(player).append(", ").append(msec).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifySeekEnd(msec);
    }
    
    @Override
    public final void onBufferStart(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onBufferStart(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyBufferStart();
    }
    
    @Override
    public final void onBufferEnd(VideoPlayer player)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onBufferEnd(").append(player).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyBufferEnd();
    }
    
    @Override
    public final void onCacheUpdate(VideoPlayer player, int percent)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onCacheUpdate(").append(player).append(", ").append(percent).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyCacheUpdate(percent);
    }
    
    @Override
    public final void onVideoSizeChanged(VideoPlayer player, int width, int height)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onVideoSizeChanged(").append(player).append(", ").append(width).append(", ").append(height).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      AndroidPlayerAdapter.this.notifyVideoSizeChanged(width, height);
    }
    
    @Override
    public final boolean onError(VideoPlayer player, int what, int extra)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("onError(").append(player).append(", ").append(what).append(", ").append(extra).append(", ").append((String)null).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      // With target 0, shouldPlayNext returns false, so the stop that follows does not chain to a
      // next video, and the full stop keeps 0 instead of resetting to 1.
      AndroidPlayerAdapter.this.targetState.set(0);
      AndroidPlayerAdapter.this.notifyStateError(AndroidPlayerAdapter.this.currentVideoHolder.video, what, String.valueOf(extra), null);
      AndroidPlayerAdapter.this.stopPlayback(true);
      return true;
    }
  };
  
  /**
   * Runs on the "async-prepare" thread because preprocess may block. The result string goes to
   * handleMessage, where "psc_success" means success and any other string is treated as an error
   * message.
   */
  Runnable prepareCallbackRunnable = new Runnable()
  {
    @Override
    public final void run()
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("mPrepareCallbackRunnable.run()").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      if (AndroidPlayerAdapter.this.currentVideoHolder.video == null) {
        return;
      }
      AndroidPlayerAdapter.this.notifyPreprocessBegin(AndroidPlayerAdapter.this.currentVideoHolder.video);
      String str = AndroidPlayerAdapter.this.preprocessCallback.preprocess(AndroidPlayerAdapter.this, AndroidPlayerAdapter.this.currentVideoHolder.video);
      AndroidPlayerAdapter.this.notifyPreprocessEnd(AndroidPlayerAdapter.this.currentVideoHolder.video, str);
      AndroidPlayerAdapter.this.handler.obtainMessage(1, str).sendToTarget();
    }
  };
  
  /**
   * Gives HintController positions from getCurrentPosition, so a pending seek counts as the
   * position before prepare.
   */
  private HintController.HintProvider hintProvider = new HintController.HintProvider()
  {
    @Override
    public final int getPosition()
    {
      int i = AndroidPlayerAdapter.this.getCurrentPosition();
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("mHintProvider.getPosition() return ").append(i).append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      return i;
    }
  };
  
  /**
   * Fired near the end of the current video to begin caching the queued next one.
   */
  private HintController.HintListener cacheNextListener = new HintController.HintListener()
  {
    @Override
    public final void onHintReach(int position)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("mCacheNextListener.onHintReach(").append(position).append(")").toString());
      }
      AndroidPlayerAdapter.this.startCache(AndroidPlayerAdapter.this.nextVideoHolder.video);
    }
  };
  
  /**
   * Fired at the tail when head and tail are skipped. It stops without clearing the holders, so
   * onStopped can still play the next video.
   */
  private HintController.HintListener reachEndListener = new HintController.HintListener()
  {
    @Override
    public final void onHintReach(int position)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("mReachEndListener.onHintReach(").append(position).append(")").toString());
      }
      AndroidPlayerAdapter.this.stopPlayback(false);
      AndroidPlayerAdapter.this.stopCache(AndroidPlayerAdapter.this.currentVideoHolder.video);
    }
  };
  
  /**
   * skipAd false means ads are fetched unless a subclass or caller changes it. Creating on a
   * thread without a looper falls back to the main looper, and the exception is thrown only if
   * neither looper exists.
   */
  public AndroidPlayerAdapter()
  {
    super(false);
    this.skipAd = false;
    this.hintController = new HintController(this.hintProvider);
    Looper localLooper;
    if ((localLooper = Looper.myLooper()) != null)
    {
      this.handler = new MessageHandler(localLooper);
      return;
    }
    if ((localLooper = Looper.getMainLooper()) != null)
    {
      this.handler = new MessageHandler(localLooper);
      return;
    }
    throw new IllegalArgumentException("Should be created in a looper thread");
  }
  
  @Override
  public final int getType()
  {
    // Also used as the key when looking up a preloader in stopCache and startCache.
    return 1;
  }
  
  @Override
  public final void setDisplayRect(int[] screenLocation, int[] size)
  {
    // The superclass stores displayWidth and displayHeight, which are then pushed to both players.
    super.setDisplayRect(screenLocation, size);
    if (this.adPlayer != null) {
      this.adPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
    }
  }
  
  @Override
  public final void setDisplay(SurfaceHolder paramSurfaceHolder)
  {
    super.setDisplay(paramSurfaceHolder);
    if (this.adPlayer != null) {
      this.adPlayer.setDisplay(paramSurfaceHolder);
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.setDisplay(paramSurfaceHolder);
    }
  }
  
  /**
   * Configures the video player and starts its prepare, then applies the requested target and
   * pending seek. These calls are made before prepare completes, so VideoPlayer must accept them
   * in that state.
   */
  void startVideoPlayer(String paramString)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("startVideoPlayer(").append(paramString).append(") mSeekVideoMs=").append(this.seekVideoMs).append(", mCurrentState=").append(this.currentState).append(", mTargetState=").append(this.targetState).append(", ").append(describeState()).toString());
    }
    if (this.videoPlayer == null) {
      return;
    }
    this.videoPlayer.setListener(this.videoPlayerListener);
    this.videoPlayer.setDisplay(this.display);
    this.videoPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
    this.videoPlayer.setDataSource(paramString);
    this.videoPlayer.setCanSeekBeforeStart(this.profile.canSeekBeforeStart());
    this.videoPlayer.prepareAsync();
    int i;
    // Target 7 pauses and 6 starts. Target 3 leaves the player only preparing until start is
    // called.
    if ((i = this.targetState.get()) == 7)
    {
      this.videoPlayer.pause();
      this.hintController.pause();
    }
    else if (i == 6)
    {
      this.videoPlayer.start();
      this.hintController.start();
    }
    // A pending seek wins; with none (-1), the video's start offset is used. Only a positive value
    // seeks. For example, -1 with offset 15000 seeks to 15000, while a pending 0 skips both the
    // seek and the offset.
    i = this.seekVideoMs;
    if ((i < 0) && (this.currentVideoHolder.video != null)) {
      i = this.currentVideoHolder.video.getStartOffset();
    }
    if (i > 0) {
      this.videoPlayer.seekTo(i);
    }
    // Cleared so getCurrentPosition reads the player from now on.
    this.seekVideoMs = -1;
  }
  
  /**
   * Resets the per-prepare state and reports preparing. The handler accepts only targets 3, 6 and
   * 7, so a start() made right after this, as in switchBitStream and doPlayNext, is still honored.
   */
  @Override
  public final void prepareAsync()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("prepareAsync()").append(describeState()).toString());
    }
    this.currentState.set(1);
    this.seekVideoMs = -1;
    this.switchingFromAd = false;
    notifyStatePreparing();
    // A non-empty cached URL skips preprocessing and posts success directly. As getCachedVideoUrl
    // returns null, the preprocess thread is the path taken.
    if (TextUtils.isEmpty(getCachedVideoUrl()))
    {
      new Thread(this.prepareCallbackRunnable, "async-prepare").start();
    }
    else
    {
      this.handler.obtainMessage(1, "psc_success").sendToTarget();
    }
    this.targetState.set(3);
  }
  
  /**
   * Runs MovieManager's preprocess for the current video and looks up a preloader by its result,
   * then returns null.
   */
  final String getCachedVideoUrl()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getCachedVideoUrl()").append(describeState()).toString());
    }
    MovieManager localMovieManager = MovieManager.getInstance();
    int i = localMovieManager.preprocess(this.currentVideoHolder.video);
    localMovieManager.getPreloader(i);
    VideoInfo localVideoInfo = this.currentVideoHolder.video;
    // preloading is a stub here: it only logs
    if (LogUtils.mIsDebug) {
      LogUtils.d("PreloaderStub", new StringBuilder("getCacheUrl(").append(localVideoInfo).append(")").toString());
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getCachedVideoUrl() return ").append((String)null).toString());
    }
    return null;
  }
  
  @Override
  public final void start()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("start()").append(describeState()).toString());
    }
    // While an ad player exists, start goes to the ad. The video player starts only once prepared.
    // The target 6 is recorded either way, so startVideoPlayer starts playback after preparing.
    if (this.adPlayer != null)
    {
      this.adPlayer.start();
    }
    else if ((this.videoPlayer != null) && (this.videoPlayer.isPrepared()))
    {
      this.videoPlayer.start();
      this.hintController.start();
    }
    this.targetState.set(6);
  }
  
  @Override
  public final void pause()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("pause()").append(describeState()).toString());
    }
    // Before prepare only the target is recorded; startVideoPlayer pauses the player right after
    // starting its prepare.
    if ((this.videoPlayer != null) && (this.videoPlayer.isPrepared()))
    {
      this.videoPlayer.pause();
      this.hintController.pause();
    }
    this.targetState.set(7);
  }
  
  @Override
  public final void stop()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("stop()").append(describeState()).toString());
    }
    // A full stop: both holders and all pending state are cleared.
    stopPlayback(true);
  }
  
  @Override
  public final void release()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("release()").append(describeState()).toString());
    }
    stopPlayback(true);
    // Stopped first so hints, ads and holders are reset before the player goes away.
    this.videoPlayer.release();
    notifyStateReleased();
  }
  
  /**
   * With true, both holders, the pending seek, the saved duration and both flags are cleared, and
   * the target returns to 1 unless an error set 0. With false, the holders are kept so next-video
   * chaining still works. Both modes reset hints, drop the ad player and stop the video player.
   */
  private void stopPlayback(boolean paramBoolean)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("stop(").append(paramBoolean).append(")").append(describeState()).toString());
    }
    this.hintController.reset();
    if (paramBoolean)
    {
      stopCache(this.currentVideoHolder.video);
      stopCache(this.nextVideoHolder.video);
      this.currentVideoHolder.clear();
      this.nextVideoHolder.clear();
      this.switchingFromAd = false;
      this.switchingBitStream = false;
      this.seekVideoMs = -1;
      this.duration = -1;
      if (this.targetState.get() != 0) {
        this.targetState.set(1);
      }
    }
    // The stop position and stopping notice are produced only while in a playback state.
    if (isInPlaybackState())
    {
      this.stoppedPosition = this.videoPlayer.getCurrentPosition();
      notifyStateStopping();
    }
    if (this.adPlayer != null)
    {
      this.adPlayer.stop();
      this.adPlayer = null;
    }
    if (this.videoPlayer != null) {
      this.videoPlayer.stop();
    }
  }
  
  @Override
  public final void seekTo(int paramInt)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("seekTo(").append(paramInt).append(")").append(describeState()).toString());
    }
    // Before prepare, the position is kept as pending. startVideoPlayer applies it, and
    // getCurrentPosition reports it meanwhile.
    if ((this.videoPlayer != null) && (this.videoPlayer.isPrepared()))
    {
      this.videoPlayer.seekTo(paramInt);
      this.seekVideoMs = -1;
    }
    else
    {
      this.seekVideoMs = paramInt;
    }
  }
  
  @Override
  public final void switchBitStream(int paramInt)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("switchBitStream(").append(paramInt).append(")").append(describeState()).toString());
    }
    // previousBitStream takes the previous currentBitStream. The position and duration are read before
    // stopPlayback(false). If the player is not yet prepared when seekTo(i) runs, i is kept as the
    // pending seek and applied by startVideoPlayer.
    this.previousBitStream = this.currentBitStream;
    this.currentBitStream = paramInt;
    notifyBitStreamChanging(this.previousBitStream, this.currentBitStream);
    int i = this.videoPlayer.getCurrentPosition();
    this.duration = this.videoPlayer.getDuration();
    stopPlayback(false);
    stopCache(this.currentVideoHolder.video);
    stopCache(this.nextVideoHolder.video);
    prepareAsync();
    start();
    seekTo(i);
    notifyBufferStart();
  }
  
  /**
   * A positive pending seek is reported before the player's position. For example, seekTo(60000)
   * before prepare makes this return 60000 until startVideoPlayer clears it.
   */
  @Override
  public final int getCurrentPosition()
  {
    int i = 0;
    if (this.seekVideoMs > 0) {
      i = this.seekVideoMs;
    } else if (this.videoPlayer != null) {
      i = this.videoPlayer.getCurrentPosition();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getCurrentPosition() return ").append(i).append(",").append(describeState()).toString());
    }
    return i;
  }
  
  /**
   * During a bitstream switch, returns the length saved by switchBitStream. Otherwise it returns
   * the player's value, and -1 when there is no player.
   */
  @Override
  public final int getDuration()
  {
    int i = -1;
    if (this.switchingBitStream) {
      i = this.duration;
    } else {
      if (this.currentVideoHolder.video != null) {
        this.currentVideoHolder.video.isLocked();
      }
      if (this.videoPlayer != null) {
        i = this.videoPlayer.getDuration();
      }
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getDuration() return ").append(i).append(describeState()).toString());
    }
    return i;
  }
  
  @Override
  public final int getBufferPercent()
  {
    // A fixed 0, unlike getCachePercent, which reads the player.
    return 0;
  }
  
  @Override
  public final int getCachePercent()
  {
    int i = 0;
    if (this.videoPlayer != null) {
      i = this.videoPlayer.getCachePercent();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getCachePercent() return ").append(i).append(describeState()).toString());
    }
    return i;
  }
  
  @Override
  public final boolean isPlaying()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("isPlaying()").append(describeState()).toString());
    }
    // Reads the reported state, not the requested target.
    if (this.currentState.get() == 6) {
      return true;
    }
    return false;
  }
  
  @Override
  public final boolean isAdPlaying()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("isAdPlaying()").append(describeState()).toString());
    }
    if (this.currentState.get() == 4) {
      return true;
    }
    return false;
  }
  
  @Override
  public final boolean isInPlaybackState()
  {
    int j = this.currentState.get();
    boolean bool;
    // True only when some player exists and the state is none of 0, 1, 2 or 9.
    if (((this.videoPlayer != null) || (this.adPlayer != null)) && (j != 0) && (j != 1) && (j != 2) && (j != 9)) {
      bool = true;
    } else {
      bool = false;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("isInPlaybackState() currentState=").append(j).append(" return ").append(bool).append(describeState()).toString());
    }
    return bool;
  }
  
  @Override
  public final boolean isPaused()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("isPaused()").append(describeState()).toString());
    }
    if (this.currentState.get() == 7) {
      return true;
    }
    return false;
  }
  
  @Override
  public final int getAdCountDown()
  {
    int i = 0;
    // The ad countdown is read only in state 4, the same state isAdPlaying tests.
    if ((this.adPlayer != null) && (this.currentState.get() == 4)) {
      i = this.adPlayer.getAdCountDown();
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("getAdCountDown() return ").append(i).append(describeState()).toString());
    }
    return i;
  }
  
  @Override
  public final boolean isSupport(int paramInt)
  {
    // Returns false for every value.
    return false;
  }
  
  @Override
  public final void setVideo(VideoInfo paramVideoInfo)
  {
    // A new video starts the ad-duration totals over.
    this.totalDuration = 0;
    this.durationSamples = 0;
    super.setVideo(paramVideoInfo);
  }
  
  @Override
  public final void setNextVideo(VideoInfo paramVideoInfo)
  {
    // The old next video's caching is stopped before it is replaced, and the caching hint is
    // rearmed for the new one.
    stopCache(this.nextVideoHolder.video);
    super.setNextVideo(paramVideoInfo);
    updatePreloadNextPosition();
  }
  
  @Override
  public final void setSkipHeadAndTail(boolean paramBoolean)
  {
    super.setSkipHeadAndTail(paramBoolean);
    updateStopSelfPosition();
    updatePreloadNextPosition();
  }
  
  /**
   * Arms the caching hint 30000 ms before the end once the player is prepared. For example, a
   * duration of 1800000 puts the hint at 1770000. With no next video, only the listener is set.
   */
  private void updatePreloadNextPosition()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("setPreloadNextPosition() ").append(this.nextVideoHolder).toString());
    }
    if (this.nextVideoHolder.video == null)
    {
      this.hintController.setListener(this.cacheNextListener);
      return;
    }
    if ((this.videoPlayer != null) && (this.videoPlayer.isPrepared()) && (this.currentVideoHolder.video != null))
    {
      this.hintController.setListener(this.cacheNextListener);
      // start caching the next video 30 seconds before the end
      int i = getDuration() - 30000;
      this.currentVideoHolder.video.getTailTime();
      this.hintController.setHint(i, this.cacheNextListener);
      this.hintController.start();
    }
  }
  
  /**
   * When tail skipping is on and the tail time is positive, the stop hint is placed at the tail in
   * milliseconds. For example, a tail time of 1700 gives 1700000.
   */
  private void updateStopSelfPosition()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("setStopSelfPosition() ").append(this.currentVideoHolder).toString());
    }
    this.hintController.setListener(this.reachEndListener);
    // skipping the tail stops the video where its tail (in seconds) begins
    if ((this.skipHeadAndTail) && (this.currentVideoHolder.video != null) && (this.currentVideoHolder.video.getTailTime() > 0)) {
      this.hintController.setHint(this.currentVideoHolder.video.getTailTime() * 1000, this.reachEndListener);
    }
  }
  
  /**
   * Looks up the preloader for this player type and logs the video.
   */
  private void stopCache(VideoInfo video)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("stopCache(").append(video).append(")").toString());
    }
    MovieManager.getInstance().getPreloader(getType());
    // preloading is a stub here: it only logs
    if (LogUtils.mIsDebug) {
      LogUtils.d("PreloaderStub", new StringBuilder("stop(").append(video).append(")").toString());
    }
  }
  
  /**
   * Appended to debug log lines; the leading space separates it from the message text.
   */
  final String describeState()
  {
    return " " + this.tag + "(" + "mCurrentState=" + this.currentState + ", mTargetState=" + this.targetState + ", mVideoPlayer=" + this.videoPlayer + ", mAdPlayer=" + this.adPlayer + ", mSwitchingFromAd=" + this.switchingFromAd + ", mSeekVideoMs=" + this.seekVideoMs + ", mDuration=" + this.duration + ", mSurfaceHolder=" + this.display + ", mCurrent=" + this.currentVideoHolder + ", mNext=" + this.nextVideoHolder + ")";
  }
  
  /**
   * Runs on the handler thread. Non-empty ad data prepares an AdPlayer first; otherwise the movie
   * starts at once.
   */
  private void onAdDataFetched(AdData paramAdData)
  {
    if (this.currentVideoHolder.video == null)
    {
      LogUtils.w(this.tag, "onAdDataFetched.run() mCurrent.video=null!");
      return;
    }
    if ((paramAdData != null) && (paramAdData.getSize() > 0))
    {
      this.adPlayer = new AdPlayer(paramAdData, this.adDataFetcher, this.adPlayerListener);
      this.adPlayer.setDisplay(this.display);
      this.adPlayer.setDisplaySize(this.displayWidth, this.displayHeight);
      this.adPlayer.prepareAsync();
      return;
    }
    if (!TextUtils.isEmpty(getCachedVideoUrl()))
    {
      startVideoPlayer(null);
      return;
    }
    // Without ads or a cached URL, the movie plays from the video's own URL.
    startVideoPlayer(this.currentVideoHolder.video.getUrl());
  }
  
  /**
   * The ads are over: the ad player is dropped.
   */
  final void releaseAdPlayer()
  {
    this.adPlayer = null;
  }
  
  /**
   * The next prepare is the movie's after its ads, reported as the end of buffering.
   */
  final void onAdFinished()
  {
    this.switchingFromAd = true;
  }
  
  /**
   * True only with both a current and a next video, a target other than 0, 1 or 9, no bitstream
   * switch, and a display set.
   */
  private boolean shouldPlayNext()
  {
    int i = this.targetState.get();
    boolean bool;
    if (this.currentVideoHolder.video != null)
    {
      this.currentVideoHolder.video.isLocked();
      bool = (this.nextVideoHolder.video != null) && (i != 9) && (i != 1) && (i != 0) && (!this.switchingBitStream) && (this.display != null);
    }
    else
    {
      bool = false;
    }
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("shouldPlayNext() targetState=").append(i).append(" return ").append(bool).append(describeState()).toString());
    }
    return bool;
  }
  
  /**
   * The next holder's contents move into the current one before next is cleared, so prepareAsync
   * and start act on the new video.
   */
  private void doPlayNext()
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("doPlayNext()").append(describeState()).toString());
    }
    AbsHybridPlayer.VideoHolder localVideoHolder = new AbsHybridPlayer.VideoHolder(this.nextVideoHolder);
    this.currentVideoHolder.copyFrom(localVideoHolder);
    this.nextVideoHolder.clear();
    notifyPlayNext(getVideo());
    prepareAsync();
    start();
  }
  
  /**
   * Looks up the preloader for this player type and logs the video with -1.
   */
  private void startCache(VideoInfo video)
  {
    if (LogUtils.mIsDebug) {
      LogUtils.d(this.tag, new StringBuilder("startCache(").append(video).append(")").toString());
    }
    MovieManager.getInstance().getPreloader(getType());
    // preloading is a stub here: it only logs
    if (LogUtils.mIsDebug) {
      LogUtils.d("PreloaderStub", new StringBuilder("start(").append(video).append(", -1)").toString());
    }
  }
  
  /**
   * Only message 1, the preprocess result, is handled; any other message is ignored.
   */
  final class MessageHandler
    extends Handler
  {
    public MessageHandler(Looper paramLooper)
    {
      super(paramLooper);
    }
    
    public final void handleMessage(Message paramMessage)
    {
      if (LogUtils.mIsDebug) {
        LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("handleMessage(").append(paramMessage).append(")").append(AndroidPlayerAdapter.this.describeState()).toString());
      }
      switch (paramMessage.what)
      {
      case 1:
      {
        String str = (String)paramMessage.obj;
        // A failure is reported only while the target is active (not 0, 9 or 1), so results that
        // arrive after a stop or an earlier error are dropped.
        if (!"psc_success".equals(str))
        {
          int i = AndroidPlayerAdapter.this.targetState.get();
          if ((i != 0) && (i != 9) && (i != 1))
          {
            AndroidPlayerAdapter.this.targetState.set(0);
            // error code reported when preprocessing fails
            AndroidPlayerAdapter.this.notifyStateError(AndroidPlayerAdapter.this.currentVideoHolder.video, PlayerError.AUTH_ERROR, str, null);
            AndroidPlayerAdapter.this.stopPlayback(true);
          }
          return;
        }
        int j = AndroidPlayerAdapter.this.targetState.get();
        if (LogUtils.mIsDebug) {
          LogUtils.d(AndroidPlayerAdapter.this.tag, new StringBuilder("handleMessage() MSG_PREPARE_READY targetState=").append(j).toString());
        }
        // A success is acted on only while preparing, started or paused is requested.
        if ((j != 3) && (j != 6) && (j != 7)) {
          break;
        }
        if (AndroidPlayerAdapter.this.currentVideoHolder.video != null)
        {
          AndroidPlayerAdapter.this.currentVideoHolder.video.isLocked();
          // Ads are fetched on a new thread unless skipped, switching bitstream or coming back
          // from ads, and the flow continues in onAdDataFetched.
          if ((!AndroidPlayerAdapter.this.skipAd) && (!AndroidPlayerAdapter.this.switchingBitStream) && (!AndroidPlayerAdapter.this.switchingFromAd))
          {
            new Thread(AndroidPlayerAdapter.this.adDataFetchRunnable).start();
            return;
          }
        }
        String localUrl;
        // A cached URL is preferred; otherwise the video's own URL is played.
        if (!TextUtils.isEmpty(localUrl = AndroidPlayerAdapter.this.getCachedVideoUrl()))
        {
          AndroidPlayerAdapter.this.startVideoPlayer(localUrl);
          return;
        }
        AndroidPlayerAdapter.this.startVideoPlayer(AndroidPlayerAdapter.this.currentVideoHolder.video.getUrl());
        break;
      }
      default:
        break;
      }
    }
  }
}
