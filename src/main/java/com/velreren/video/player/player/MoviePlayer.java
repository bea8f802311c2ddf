/*
 * Stands in front of whichever player MovieManager gives for the current video and forwards each
 * IHybridPlayer call to it. setVideo is the only call that can change that player. Before the
 * first setVideo, the setters only store their values, the commands do nothing, and the getters
 * return -1, 0, false or null. The surface callback registered in the constructor attaches the
 * display when the surface is created or changed and detaches it when the surface is destroyed.
 * release removes that callback again. The info and subtitle listeners are not stored; they reach
 * only a player that already exists.
 */
package com.velreren.video.player.player;

import android.view.SurfaceHolder;

import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.VideoInfo;
import com.velreren.video.state.PlayerEventListener;
import com.velreren.video.utils.LogUtils;

/**
 * The player of one MovieVideoView. Each video is played by the player MovieManager hands out for
 * its type; the listeners set here are kept and given to that player, and the view's surface is
 * its display once it exists.
 */
public final class MoviePlayer implements IHybridPlayer {
	private static final String TAG = "PlayerSdk/MoviePlayer";

	/**
	 * The view supplies the surface holder, the screen position and the size that attachDisplay
	 * passes on.
	 */
	private final MovieVideoView view;
	/**
	 * Null until the first setVideo; after that, whatever MovieManager last returned.
	 */
	private IHybridPlayer player;
	/**
	 * These fields hold the listeners so that a player swapped in later by playerFor receives them
	 * too.
	 */
	private StateChangedListener stateChangedListener;
	private SeekChangedListener seekChangedListener;
	private BufferChangedListener bufferChangedListener;
	private BitStreamChangedListener bitStreamChangedListener;
	private CacheUpdateListener cacheUpdateListener;
	private VideoSizeChangedListener videoSizeChangedListener;
	private PlayNextListener playNextListener;
	private PreprocessListener preprocessListener;
	/**
	 * The skip flags are kept for the same reason and applied to each new player.
	 */
	private boolean skipAd;
	private boolean skipHeadAndTail;

	private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			attachDisplay();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// Attaching again on a change keeps the display rect in step with the new surface
			// size.
			attachDisplay();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (player != null) {
				// Clears the player's display so it stops drawing onto a surface that is gone.
				player.setDisplay(null);
			}
		}
	};

	public MoviePlayer(MovieVideoView view) {
		this.view = view;
		// The callback is removed again in release().
		view.getHolder().addCallback(surfaceCallback);
	}

	/** Gives the player the view's surface and its place on the screen. */
	private void attachDisplay() {
		// Attaching needs both a player and a surface. If either is missing, the next
		// surfaceCreated or playerFor call attaches instead.
		if (player != null && view.isSurfaceAvailable()) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// The rect is the view's screen position plus its size. For example, a 1920×960 view
			// at (0, 120) passes {0, 120} and {1920, 960}.
			player.setDisplayRect(location, new int[] { view.getWidth(), view.getHeight() });
			player.setDisplay(view.getHolder());
		}
	}

	/** Takes the player for the video's type from MovieManager, with this player's listeners. */
	private IHybridPlayer playerFor(VideoInfo video) {
		MovieManager manager = MovieManager.getInstance();
		// MovieManager's preprocess result picks the player.
		IHybridPlayer next = manager.getPlayer(manager.preprocess(video));
		// The comparison is by identity. When the same instance comes back, it already has the
		// listeners, so nothing is applied again.
		if (next != player) {
			player = next;
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "playerFor(" + video + ") player=" + player);
			}
			// Stored listeners are passed as they are, including null ones.
			player.setOnStateChangedListener(stateChangedListener);
			player.setOnSeekChangedListener(seekChangedListener);
			player.setOnBufferChangedListener(bufferChangedListener);
			player.setOnBitStreamChangedListener(bitStreamChangedListener);
			player.setOnCacheUpdateListener(cacheUpdateListener);
			player.setOnVideoSizeChangedListener(videoSizeChangedListener);
			player.setOnPlayNextListener(playNextListener);
			player.setOnPreprocessListener(preprocessListener);
			player.setSkipAd(skipAd);
			player.setSkipHeadAndTail(skipHeadAndTail);
			// A player swapped in while the surface already exists gets it here, because no
			// surface callback would fire for it.
			attachDisplay();
		}
		return player;
	}

	@Override
	public void setOnStateChangedListener(StateChangedListener listener) {
		stateChangedListener = listener;
		if (player != null) {
			player.setOnStateChangedListener(listener);
		}
	}

	@Override
	public void setOnSeekChangedListener(SeekChangedListener listener) {
		seekChangedListener = listener;
		if (player != null) {
			player.setOnSeekChangedListener(listener);
		}
	}

	@Override
	public void setOnBufferChangedListener(BufferChangedListener listener) {
		bufferChangedListener = listener;
		if (player != null) {
			player.setOnBufferChangedListener(listener);
		}
	}

	@Override
	public void setOnBitStreamChangedListener(BitStreamChangedListener listener) {
		bitStreamChangedListener = listener;
		if (player != null) {
			player.setOnBitStreamChangedListener(listener);
		}
	}

	@Override
	public void setOnInfoListener(PlayerEventListener listener) {
		// Nothing is stored, so an info listener set before the first setVideo, or before a player
		// switch, never reaches the new player.
		if (player != null) {
			player.setOnInfoListener(listener);
		}
	}

	@Override
	public void setOnCacheUpdateListener(CacheUpdateListener listener) {
		cacheUpdateListener = listener;
		if (player != null) {
			player.setOnCacheUpdateListener(listener);
		}
	}

	@Override
	public void setOnVideoSizeChangedListener(VideoSizeChangedListener listener) {
		videoSizeChangedListener = listener;
		if (player != null) {
			player.setOnVideoSizeChangedListener(listener);
		}
	}

	@Override
	public void setOnSubtitleUpdateListener(PlayerEventListener listener) {
		// Like the info listener, this one reaches only the current player.
		if (player != null) {
			player.setOnSubtitleUpdateListener(listener);
		}
	}

	@Override
	public void setOnPlayNextListener(PlayNextListener listener) {
		playNextListener = listener;
		if (player != null) {
			player.setOnPlayNextListener(listener);
		}
	}

	@Override
	public void setOnPreprocessListener(PreprocessListener listener) {
		preprocessListener = listener;
		if (player != null) {
			player.setOnPreprocessListener(listener);
		}
	}

	/** MovieManager gives each player it makes its callback, ad fetcher and profile. */
	@Override
	public void setPreprocessCallback(PreprocessSyncCallback callback) {
	}

	@Override
	public void setAdFetcher(AdFetcher fetcher) {
	}

	@Override
	public void setProfile(IHybridProfile profile) {
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		if (player != null) {
			player.setDisplay(surfaceHolder);
		}
	}

	@Override
	public void setDisplayRect(int[] displayRect, int[] viewRect) {
		if (player != null) {
			player.setDisplayRect(displayRect, viewRect);
		}
	}

	@Override
	public void setVideo(VideoInfo video) {
		// Choosing the player happens here, before the video is handed to it.
		playerFor(video).setVideo(video);
	}

	@Override
	public void setNextVideo(VideoInfo next) {
		// Calls with no player yet are dropped, not kept for later.
		if (player != null) {
			player.setNextVideo(next);
		}
	}

	@Override
	public void prepareAsync() {
		if (player != null) {
			player.prepareAsync();
		}
	}

	@Override
	public void start() {
		if (player != null) {
			player.start();
		}
	}

	@Override
	public void pause() {
		if (player != null) {
			player.pause();
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	public void release() {
		// After this, surface changes no longer reach the player. The player field itself stays
		// set.
		view.getHolder().removeCallback(surfaceCallback);
		if (player != null) {
			player.release();
		}
	}

	@Override
	public void seekTo(int position) {
		if (player != null) {
			player.seekTo(position);
		}
	}

	@Override
	public void switchBitStream(int bitStream) {
		if (player != null) {
			player.switchBitStream(bitStream);
		}
	}

	@Override
	public void setSkipAd(boolean skipAd) {
		this.skipAd = skipAd;
		if (player != null) {
			player.setSkipAd(skipAd);
		}
	}

	@Override
	public void setSkipHeadAndTail(boolean skip) {
		skipHeadAndTail = skip;
		if (player != null) {
			player.setSkipHeadAndTail(skip);
		}
	}

	@Override
	public VideoInfo getVideo() {
		return player != null ? player.getVideo() : null;
	}

	@Override
	public VideoInfo getNextVideo() {
		return player != null ? player.getNextVideo() : null;
	}

	@Override
	public int getCurrentPosition() {
		// Each position and duration getter returns -1 when there is no player.
		return player != null ? player.getCurrentPosition() : -1;
	}

	@Override
	public int getStoppedPosition() {
		return player != null ? player.getStoppedPosition() : -1;
	}

	@Override
	public int getDuration() {
		return player != null ? player.getDuration() : -1;
	}

	@Override
	public int getBufferPercent() {
		return player != null ? player.getBufferPercent() : -1;
	}

	@Override
	public int getCachePercent() {
		return player != null ? player.getCachePercent() : -1;
	}

	@Override
	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	@Override
	public boolean isAdPlaying() {
		return player != null && player.isAdPlaying();
	}

	@Override
	public boolean isInPlaybackState() {
		return player != null && player.isInPlaybackState();
	}

	@Override
	public boolean isPaused() {
		return player != null && player.isPaused();
	}

	@Override
	public int getAdCountDown() {
		return player != null ? player.getAdCountDown() : 0;
	}

	@Override
	public int getType() {
		return player != null ? player.getType() : 0;
	}

	@Override
	public boolean isSupport(int feature) {
		return player != null && player.isSupport(feature);
	}

	@Override
	public boolean isSwitchingBitStream() {
		return player != null && player.isSwitchingBitStream();
	}

	/** The view measures itself by the display mode. */
	@Override
	public void changeDisplayMode(QiyiVideoPlayer.DisplayMode mode) {
		// The layout is requested before the mode is forwarded, whether or not a player exists.
		view.requestLayout();
		if (player != null) {
			player.changeDisplayMode(mode);
		}
	}

	@Override
	public String toString() {
		return "MoviePlayer@" + Integer.toHexString(hashCode()) + "{player=" + player + "}";
	}
}
