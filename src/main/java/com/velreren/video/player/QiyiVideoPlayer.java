package com.velreren.video.player;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.velreren.common.service.ServerUrls;
import com.velreren.util.SignUtils;
import com.velreren.tvapi.TvApi;
import com.velreren.tvapi.tv2.ApiEndpoints;
import com.velreren.user.passport.PassportBase;
import com.velreren.user.provider.ServiceHolder;
import com.velreren.video.pingback.PingbackBase;
import com.velreren.video.pingback.PingbackManager;
import com.velreren.video.network.NetworkManager;
import com.velreren.video.network.StateCallbacks;
import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.IPlaybackInfo;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.MovieVideoView;
import com.velreren.video.player.controller.SdkController;
import com.velreren.video.player.controller.PlayerStrategy;
import com.velreren.video.player.project.ui.ICountDownTimeProvider;
import com.velreren.video.utils.DeviceUtils;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.PlayerSdkUtils;

import java.lang.ref.WeakReference;


/**
 * Video player for QiYi videos.<br>
 * Can play videos of type {@link IPlaybackInfo}.<br>
 * Only can be created by {@link QiyiVideoPlayer}.
 * 
 */
public class QiyiVideoPlayer {

	/**
	 * Read once at class load; passed both to the TV API session and to the pingback client.
	 */
	private static final String sdkVersion = PlayerSdkUtils.getSdkVersion();
    private static final String clientId = PlayerSdkUtils.channelId;
	private static final String appKey = PlayerSdkUtils.getAppKey();
    
    /**
     * Display modes(screen aspect ratio)
     */
	public static enum DisplayMode {
		/** display with original aspect ratio */
		MODE_ORIGINAL,
		/** stretch to fit screen */
		MODE_STRETCH_TO_FIT,
		/** display with custom aspect ratio */
		MODE_CUSTOM_RATIO,
	}
	
	/**
	 * Screen modes, use singleton pattern
	 *
	 */
	public static abstract class ScreenMode
	{
		/**
		 * The private constructor limits instances to the two constants below, so modes can be
		 * compared with ==, as the player constructor does.
		 */
		private ScreenMode() {}
		
		/** 全屏模式 */
		public static final ScreenMode FULLSCREEN_MODE = new ScreenMode()
		{	
			@Override
			public void updateLayout()
			{
				// Returns early when the bound player has been garbage collected; no layout is
				// changed here.
				QiyiVideoPlayer player = playerRef.get();
				
				if (player == null)
				{
					return;
				}
			}
			
			@Override
			public void updatePlayerStatus()
			{
				QiyiVideoPlayer player = playerRef.get();
				
				if (player == null)
				{
					return;
				}
			}
			
			// Fullscreen reports every key event as filtered; windowed mode reports none.
			@Override
			public boolean filterKeyEvents(KeyEvent event)
			{
				return true;
			}
		};
		
		/** 窗口模式 */
		public static final ScreenMode WINDOWED_MODE = new ScreenMode()
		{
			@Override
			public void updateLayout()
			{
				QiyiVideoPlayer player = playerRef.get();
				
				if (player == null)
				{
					return;
				}
			}
			
			@Override
			public void updatePlayerStatus()
			{
				QiyiVideoPlayer player = playerRef.get();
				
				if (player == null)
				{
					return;
				}
			}
			
			@Override
			public boolean filterKeyEvents(KeyEvent event)
			{
				return false;
			}
		};
		
	    /**
	     * Both mode constants are static and shared, so this points at the player bound most
	     * recently. The weak reference keeps a mode from holding a player in memory.
	     */
	    protected WeakReference<QiyiVideoPlayer> playerRef;
		
		/**
		 * Called from every player constructor, so each new player replaces the binding of both
		 * modes.
		 */
		final void bindPlayer(QiyiVideoPlayer player)
		{
			playerRef = new WeakReference<QiyiVideoPlayer>(player);
		}
		
		/**
		 * Update player layout
		 */
		public abstract void updateLayout();
		
		/**
		 * Do some actions on player depending on the mode
		 */
		public abstract void updatePlayerStatus();
		
		/**
		 * Filter out some key events depending on the mode
		 */
		public abstract boolean filterKeyEvents(KeyEvent event);
		
		/**
		 * Do some actions when entering the mode
		 */
		public void enter()
		{
			// Layout is updated before player status when a mode is entered.
			updateLayout();
			updatePlayerStatus();
		}
	}
	
	/**
	 * Runs once at class load, before any player exists. Config must be loaded before the domain
	 * key is read and handed to passport and session setup.
	 */
	static
	{
		LogUtils.setDebug(true);
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "initConfig");
		}
		PlayerSdkUtils.resetDomainHosts();
		
		final String domainKey = PlayerSdkUtils.getDefaultHost();
		
		PassportBase.setDomain(domainKey);
		
		ServerUrls.selectHost(domainKey);
	}
	
	private static volatile int instanceCount = 0;

	/**
	 * Created as a field initializer so it exists before the controller, which receives it in the
	 * constructor.
	 */
	private EventDispatcher stateDispatcher = new EventDispatcher(this);
	private SdkController core = null;
	private MovieVideoView videoView;
	private boolean windowedMode = false;
	private boolean listenerRegistered = false;
	
	private boolean released = false;

	private NetworkManager networkManager = NetworkManager.getInstance();

	/**
	 * Package-private so stateDispatcher (an EventDispatcher) can read it on every event. It may be
	 * null, in which case events are only logged.
	 */
	IVideoStateListener stateListener;
	private String outsideAccount;
	
	private Context appContext;
	
	private QiyiVideoPlayer(Context context, MovieVideoView videoView,
			Bundle bundle, IVideoStateListener videoStateListener,
			ScreenMode initialScreenMode, String outsideAccount) 
	{
		PlayerSdkUtils.fetchCallerInfo(++instanceCount);
		instanceCount = 0;
		
		// The account the player was created with; initPingback logs it in.
		this.outsideAccount = outsideAccount;
		// Only the application context is kept, so the player does not hold on to the caller's
		// context.
		appContext = context.getApplicationContext();
		
		// network initialization
		NetworkManager.getInstance().init(context);
		
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "<init>: videoview=" + videoView
					+ ", bundle=" + bundle
					+ ", state listener=" + videoStateListener
					+ ", initial screen mode=" + initialScreenMode);
		}

		// TVApi must be initialized before using
		initTVApi(appContext);
		
		// pingback should be initialized before any pingback action is called
		initPingback(appContext, outsideAccount);
		
		// A null initial mode, as passed by the shorter overloads, counts as fullscreen here.
		this.windowedMode = initialScreenMode == ScreenMode.WINDOWED_MODE;
		this.stateListener = videoStateListener;
		
		if (bundle != null)
		{
			// The caller's object stays in playbackInfo so error callbacks return it unchanged.
			// The caller's bundle is rewritten in place, before the controller reads it.
			IPlaybackInfo videoInfo = (IPlaybackInfo) bundle.get("tag_playback_info");
			
			if (videoInfo != null)
			{
				playbackInfo = videoInfo;
				
				// 在Bundle中换成可序列化的实例
				bundle.putSerializable("tag_playback_info", toVideoData(videoInfo));
			}
		}

		this.videoView = videoView;

		// Built after TV API and pingback setup and after the bundle rewrite, since it consumes
		// the bundle and the notifier.
		core = new SdkController(appContext, videoView, bundle, stateDispatcher, initialScreenMode);

		if (!listenerRegistered) {
        	// networkListener is a field initializer, so it is already set when the constructor
        	// body runs.
        	networkManager.addStateListener(networkListener);
        	listenerRegistered = true;
        }
		
		// 初始化两种模式的实例
		ScreenMode.FULLSCREEN_MODE.bindPlayer(this);
		ScreenMode.WINDOWED_MODE.bindPlayer(this);
	}

	/**
	 * The default user id is fetched before the session gets its domain and user id; init (with the
	 * app key from PlayerRegistry's config) and the device check, which gives the session its API
	 * key once per process, follow.
	 */
	private void initTVApi(Context context)
	{
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", ">> initTVApi");
		}
		ServiceHolder.getInstance();
		String defaultUserId = ServiceHolder.getPassportService()
				.generateDeviceKey(DeviceUtils.getMacAddress(context), DeviceUtils.getDeviceId());
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "initTVApi: default user id=" + defaultUserId);
		}
		String domainName = PlayerSdkUtils.getDomainUrl(PlayerSdkUtils.Domain.TVAPI);
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "initTVApi: domain name=" + domainName);
		}
		TvApi.setDomain(domainName);
		ApiEndpoints.setDebug(PlayerSdkUtils.isSdkEnabled());
		ApiEndpoints.setUserId(defaultUserId);
		ApiEndpoints.init(DeviceUtils.getUuid(context),
				QiyiVideoPlayer.appKey, PlayerSdkUtils.getSdkVersion());
		PlayerSdkUtils.startDevCheck();
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "<< initTVApi");
		}
	}

	/**
	 * The domain key is set before the stats client is initialized, and the device key only after
	 * init. The account is stored last and may be null.
	 */
	private void initPingback(Context context, String outsideAccount)
	{
		String host = PlayerSdkUtils.getDefaultHost();
		PingbackBase.setHost(host);
		String appVersion = PlayerRegistry.getVersionName();
		String userId = SignUtils.getUid(context);
		PingbackManager.getInstance();
		PingbackManager.init(context, appVersion, sdkVersion, clientId);
		PingbackManager.getInstance().setUserId(userId);
		PlayerSdkUtils.setAccount(context, outsideAccount);
	}
	
	/**
	 * <p>
	 * 视屏切屏操作
	 * </p>
	 * @param info
	 */
	public void switchVideo (IPlaybackInfo info) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "switchVideo(" + SignUtils.playbackInfoToString(info) + ")");
		}
		
		// Stored before the switch so errors reported from then on refer to the new video.
		playbackInfo = info;
		
		// playback controller只知道VideoData
		core.switchVideo(toVideoData(info));
	}
	
	/**
	 * <p>
	 * 释放视屏
	 * </p>
	 */
	public synchronized void releasePlayer() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "releasePlayer: isReleased=" + released);
		}
		
		// The synchronized method plus this flag make release run once; later calls return at
		// once.
		if (released)
		{
			return;
		}
		
		released = true;
		
		// The view is detached from its parent first; then playback is stopped and the controller
		// destroyed.
		if (videoView != null)
        {
	        // 释放之前先从父LAYOUT中删除
	        ViewGroup vp = (ViewGroup) videoView.getParent();
	        
	        if (vp != null)
	        {
	        	vp.removeView(videoView);
	        }
        }
		
		core.stopPlayback();
		core.destroy();
		// The network manager outlives the player, so it must not keep the player's listener.
		networkManager.removeStateListener(networkListener);
	}
	
	/**
	 * <p>
	 * 获取视屏播放时间
	 * </p>
	 * @return int
	 */
	public int getCurrentPosition() {
		return core.getCurrentPosition();
	}
	
	/**
	 * <p>
	 * 获取视屏时长
	 * </p>
	 * @return int
	 */
	public int getDuration() {
		return core.getDuration();
	}
	
	/**
	 * <p>
	 * 获取视屏已缓存百分比
	 * </p>
	 * @return int
	 */
	public int getCachePercent() {
		return core.getCachePercent();
	}
	
	/**
	 * <p>
	 * 获取广告倒计时的ICountDownTimeProvider
	 * </p>
	 * @return ICountDownTimeProvider
	 */
	public ICountDownTimeProvider getAdCountDownTimeProvider()
	{
	    return core.getAdCountDownTimeProvider();
	}

	/**
	 * <p>
	 *  SDK播放器从某个位置开始播放视屏
	 * </p>
	 * @param msec
	 */
	public void start(int msec) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "start(" + msec + ")");
		}
		core.startAt(msec);
	}

	/**
	 * <p>
	 * 恢复播放视频
	 * </p>
	 */
	public void start() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "start()");
		}
		core.startPlayback();
	}

	/**
	 * <p>
	 * 停止播放视频
	 * </p>
	 */
	public void stop() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "stop()");
		}
		core.stopPlayback();
	}

	/**
	 * <p>
	 * 暂停播放视频
	 * </p>
	 */
	public void pause() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "pause()");
		}
		core.pausePlayback();
	}

	/**
	 * <p>
	 * 调整播放位置
	 * </p>
	 * @param milliSec
	 */
	public void seekTo(int milliSec) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "seekTo(" + milliSec + ")");
		}
		core.seekTo(milliSec);
	}
	
	/** 
	 * <p>
	 * Seek relatively to current position 快进|快退
	 * </p>
	 * @param deltaTime positive means seek forward, negative means seek backward 
	 * 
	 */
	public void seek(int deltaTime) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "seek(" + deltaTime + ")");
		}
		// This is a relative seek with no clamping here. At 30000 ms, seek(-10000) calls
		// seekTo(20000); a result below zero or past the end is passed on as is.
		core.seekTo(core.getCurrentPosition() + deltaTime);
	}

	/**
	 * switch video bit stream
	 * 
	 * @param definition
	 */
	public void switchBitStream(Definition definition) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "switchBitStream(" + definition + ")");
		}
		// definition must not be null; only its getValue() reaches the controller.
		core.switchBitStream(definition.getValue());
	}

	/**
	 * Returns null for null input. Only album id, tv id, vid and definition are
	 * copied into the new VideoInfo.
	 */
	private static VideoInfo toVideoData(IPlaybackInfo videoInfo)
	{
		if (videoInfo == null)
		{
			return null;
		}
		else
		{
			return new SdkVideoInfo(
					videoInfo.getAlbumId(), videoInfo.getTvId(), videoInfo.getVid(),
					videoInfo.getDefinition());
		}
	}
	
	/** Video to play */
	IPlaybackInfo playbackInfo;
	
	/**
	 * <p>
	 * 设置要播放的视频
	 * </p>
	 * @param video
	 */
	public void setVideo(IPlaybackInfo video)
	{
		// Null is rejected before any state changes, unlike switchVideo.
		if (video == null)
		{
			throw new IllegalArgumentException("setVideo: please provide a valid video!");
		}
		
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "setVideo(" + SignUtils.playbackInfoToString(video) + ")");
		}
		
		playbackInfo = video;
		
		// playback controller只知道VideoData
		core.setVideo(toVideoData(video));
	}
	
	/**
	 * <p>
	 * 查询当前是否处于播放状态
	 * </p>
	 */
	public boolean isPlaying() {

		return core.isPlaying();
	}

	private StateCallbacks.StateListener networkListener = new StateCallbacks.StateListener() {
		
		@Override
		public void onNetworkStateChanged(int oldState, int newState) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("PlayerSdk/QiyiVideoPlayer", "network.onStateChanged: " + oldState + " -> " + newState);
			}
			
			// States 1 and 2 count as connected. States 0, 3 and 4 count as disconnected. Any
			// other state is ignored.
			switch (newState)
			{
			case 1:
			case 2:
				onNetWorkConnected();
				break;
				
			case 0:
			case 3:
			case 4:
				onNetWorkDisconnected();
				break;
			}
		}
	};

	private void onNetWorkDisconnected() {

	}

	/**
	 * <p>
	 * network state changed handler
	 * </p>
	 */
	private void onNetWorkConnected() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "onNetWorkConnected()");
		}
	}

	/** 
	 * <p>
	 * 创建播放器并添加到布局中
	 * </p>
	 * @param context
	 * @param container             放置播放器的布局
	 * @param initialLayoutParams   播放器的布局参数
	 * @param bundle                视屏播放信息
	 * @param videoStateListener    播放状态变化通知回调
	 * @param initialScreenMode     设置初始为全屏或窗口模式
	 * @return            		QiyiVideoPlayer的实例		
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, Bundle bundle,
			IVideoStateListener videoStateListener,
			ScreenMode initialScreenMode) 
	{
		++instanceCount;
		return createVideoPlayer(context, container, initialLayoutParams, bundle, videoStateListener, initialScreenMode, null);
	}
	
	/** 
	 * <p>
	 * 创建播放器并添加到布局中
	 * </p>
	 * @param context
	 * @param container             放置播放器的布局
	 * @param initialLayoutParams   播放器的布局参数
	 * @param bundle                视屏播放信息
	 * @param videoStateListener    播放状态变化通知回调
	 * @return             			QiyiVideoPlayer					     
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, Bundle bundle,
			IVideoStateListener videoStateListener) 
	{
		++instanceCount;
		return createVideoPlayer(context, container, initialLayoutParams, bundle, videoStateListener, null, null);
	}
	
	/** 
	 * <p>
	 * 创建播放器并添加到布局
	 * </p>
	 * @param context
	 * @param container             放置播放器的布局
	 * @param initialLayoutParams   播放器的布局参数
	 * @param videoStateListener    播放状态变化通知回调
	 * @return             			QiyiVideoPlayer					     
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, IVideoStateListener videoStateListener) 
	{
		++instanceCount;
		return createVideoPlayer(context, container, initialLayoutParams, null, videoStateListener, null, null);
	}

	/**
	 * This overload does the work; the others delegate here with null for the arguments they lack.
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, Bundle bundle,
			IVideoStateListener videoStateListener,
			ScreenMode initialScreenMode,
			String outsideAccount) 
	{
		++instanceCount;
		
		// The player strategy is set again on every creation.
		MovieManager.initialize(new PlayerStrategy(context));
		
		MovieVideoView videoView = new MovieVideoView(context);
		// With a null container the view is created but not attached, and the caller must add it.
		// With null layout params, addView uses its defaults.
		if (container != null)
		{
			if (initialLayoutParams != null)
			{
				container.addView(videoView, initialLayoutParams);
			}
			else
			{
				container.addView(videoView);
			}
		}

		return new QiyiVideoPlayer(
				context, videoView, bundle, videoStateListener, initialScreenMode, outsideAccount);
	}

	/** 
	 * <p>
	 * 创建播放器并添加到布局
	 * </p>
	 * @param context
	 * @param container             放置播放器的布局
	 * @param initialLayoutParams   播放器的布局参数
	 * @param bundle                视屏播放信息
	 * @param videoStateListener    播放状态变化通知回调
	 * @return             			QiyiVideoPlayer					     
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, Bundle bundle,
			IVideoStateListener videoStateListener,
			String outsideAccount) 
	{
		++instanceCount;
		return createVideoPlayer(context, container, initialLayoutParams, bundle, videoStateListener, null, outsideAccount);
	}
	
	/** 
	 * <p>
	 * 创建播放器并添加到布局
	 * </p>
	 * @param context
	 * @param container             放置播放器的布局
	 * @param initialLayoutParams   播放器的布局参数
	 * @param videoStateListener    播放状态变化通知回调
	 * @return             			QiyiVideoPlayer					     
	 */
	public synchronized static QiyiVideoPlayer createVideoPlayer(Context context, ViewGroup container,
			ViewGroup.LayoutParams initialLayoutParams, IVideoStateListener videoStateListener, String outsideAccount) 
	{
		++instanceCount;
		return createVideoPlayer(context, container, initialLayoutParams, null, videoStateListener, null, outsideAccount);
	}


	/** Set display mode on demand. */
	public void setDisplayMode(DisplayMode mode)
	{
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "setDisplayMode(" + mode + ")");
		}
		// Stored in PlayerSdkUtils and also applied to the current controller.
		PlayerSdkUtils.setDisplayMode(mode);
		core.setDisplayMode(mode);
	}
	/**
	 * set custom aspect ratio
	 * @param customRatio  custom aspect ratio, must be positive
	 */
	public void setCustomAspectRatio(float customRatio) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "setCustomAspectRatio(" + customRatio + ")");
		}
		// Zero and negative ratios are rejected. The value is stored in PlayerSdkUtils, and the view
		// measures itself again by it.
		if (customRatio <= 0) {
			throw new IllegalArgumentException("Please provide a valid aspect ratio!");
		}
		PlayerSdkUtils.setAspectRatio(customRatio);
		videoView.requestLayout();
	}
	
	/**
	 * <p>
	 * 登录方法
	 * </p>
	 * @param outsideAccount
	 */
	public void login(String outsideAccount)
	{
		if (LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/QiyiVideoPlayer", "login: account=" + outsideAccount);
		}
		// The account is stored and logged in; the TV API key chosen at construction stays as it was.
		PlayerSdkUtils.setAccount(appContext, outsideAccount);
	}
}
