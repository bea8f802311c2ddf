package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.velreren.video.player.data.Definition;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.player.IHybridPlayer;
import com.velreren.video.player.player.MovieManager;
import com.velreren.video.player.player.PlayerError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** J14–J20: the player from its creation to its release, through QiyiVideoPlayer's calls. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private PlayerDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new PlayerDriver();
    }

    /** The next test's player then gets a media player of its own. */
    @After
    public void release() throws InterruptedException {
        driver.player.releasePlayer();
        PlayerDriver.awaitLoads();
    }

    /** J14, J15: setVideo loads, authorises and prepares the video; start plays it. */
    @Test
    public void setVideoAndStartPlayTheVideo() throws Exception {
        QiyiVideoPlayer player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
        assertTrue(driver.events.subList(0, driver.events.indexOf("onMovieStart")).contains("onPrepared"));
        assertTrue(driver.count("/itv/playCheck/") > 0);
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
    }

    /** J14: the Bundle's playback info is played by the overload with a screen mode. */
    @Test
    public void bundleOverloadPlaysTheBundledVideo() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag_playback_info", PlayerDriver.VALLEY_2);
        QiyiVideoPlayer player = driver.surface(QiyiVideoPlayer.createVideoPlayer(driver.frame.getContext(),
                driver.frame, null, bundle, driver, QiyiVideoPlayer.ScreenMode.WINDOWED_MODE));
        player.start();
        driver.waitFor("onMovieStart");
        assertEquals(40000, player.getDuration());
    }

    /** J16, J18: start(ms) on a new player, seekTo, seek, pause and stop reach their callbacks and the position. */
    @Test
    public void seekPauseAndStopReachTheirCallbacks() throws Exception {
        QiyiVideoPlayer player = driver.create();
        player.setVideo(PlayerDriver.HARBOUR);
        player.start(5000);
        driver.waitFor("onMovieStart");
        driver.waitFor("onSeekComplete");
        assertEquals(5000, player.getCurrentPosition());
        player.seekTo(30000);
        driver.waitFor("onSeekComplete");
        assertEquals(30000, player.getCurrentPosition());
        player.seek(-10000);
        driver.waitFor("onSeekComplete");
        assertEquals(20000, player.getCurrentPosition());
        player.pause();
        driver.waitFor("onMoviePause");
        assertFalse(player.isPlaying());
        player.start(5000);
        driver.waitFor("onMovieStart");
        driver.waitFor("onSeekComplete");
        assertEquals(5000, player.getCurrentPosition());
        player.stop();
        driver.waitFor("onMovieStop");
        assertFalse(player.isPlaying());
    }

    /** J17: a bit stream switch authorises again, plays the new definition's vid and keeps the position. */
    @Test
    public void switchBitStreamPlaysTheNewDefinition() throws Exception {
        QiyiVideoPlayer player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
        player.seekTo(20000);
        driver.waitFor("onSeekComplete");
        int checks = driver.count("/itv/playCheck/");
        player.switchBitStream(Definition.DEFINITON_720P);
        driver.waitFor("onMovieStart");
        assertEquals(checks + 1, driver.count("/itv/playCheck/"));
        assertTrue(driver.count("/tmts/100101/a1f0c204/") > 0);
        driver.waitFor("onSeekComplete");
        assertEquals(20000, player.getCurrentPosition());
    }

    /** J17: switchVideo stops the video and plays the other one. */
    @Test
    public void switchVideoPlaysTheOtherVideo() throws Exception {
        QiyiVideoPlayer player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
        player.switchVideo(PlayerDriver.VALLEY_2);
        driver.waitFor("onMovieStop");
        driver.waitFor("onMovieStart");
        assertTrue(driver.count("/itv/playCheck/") > 0);
        assertTrue(driver.count("/tmts/100202/b2e2d202/") > 0);
        assertEquals(40000, player.getDuration());
    }

    /** J22: the next video given to the player (IHybridPlayer.setNextVideo) plays when the current one completes. */
    @Test
    public void nextVideoPlaysWhenTheCurrentOneCompletes() throws Exception {
        driver.create();
        driver.play(PlayerDriver.HARBOUR);
        MovieManager manager = MovieManager.getInstance();
        IHybridPlayer inner = manager.getPlayer(manager.preprocess(null));
        inner.setNextVideo(new SdkVideoInfo("200200", "100202", "b2e2d202", Definition.DEFINITON_HIGH));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        driver.waitFor("onMovieComplete");
        driver.waitFor("onMovieStart");
        assertEquals("100202", inner.getVideo().getTvId());
        assertTrue(driver.player.isPlaying());
    }

    /** J18: release takes the view out of its layout and releases the media player. */
    @Test
    public void releasePlayerDetachesTheViewAndReleasesTheMediaPlayer() throws Exception {
        QiyiVideoPlayer player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
        player.releasePlayer();
        assertEquals(0, driver.frame.getChildCount());
        assertFalse(driver.mediaPlayers.isEmpty());
        for (ShadowMediaPlayer mediaPlayer : driver.mediaPlayers) {
            assertEquals(ShadowMediaPlayer.State.END, mediaPlayer.getState());
        }
        assertFalse(player.isPlaying());

        // a released player takes another video without failing, and plays nothing
        player.switchVideo(PlayerDriver.VALLEY_2);
        assertFalse(player.isPlaying());
    }

    /** J19: the display mode and the custom ratio change the view's measured size. */
    @Test
    public void displayModeAndRatioChangeTheMeasuredSize() {
        QiyiVideoPlayer player = driver.create();
        SurfaceView view = (SurfaceView) driver.frame.getChildAt(0);
        player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_CUSTOM_RATIO);
        measure(view);
        assertEquals(1920, view.getMeasuredWidth());
        player.setCustomAspectRatio(4 / 3f);
        assertTrue(view.isLayoutRequested());
        measure(view);
        assertEquals(1440, view.getMeasuredWidth());
        assertEquals(1080, view.getMeasuredHeight());
        view.getHolder().setFixedSize(800, 800);
        player.setDisplayMode(QiyiVideoPlayer.DisplayMode.MODE_ORIGINAL);
        measure(view);
        assertEquals(1080, view.getMeasuredWidth());
    }

    /** J20: an error of the media player and a refused play authorisation reach onError. */
    @Test
    public void mediaPlayerErrorAndAuthRefusalReachOnError() throws Exception {
        QiyiVideoPlayer player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
        driver.mediaPlayers.get(driver.mediaPlayers.size() - 1).invokeErrorListener(1, -1004);
        driver.waitFor("onError");
        assertEquals(1, driver.errorWhat);

        int from = driver.events.size();
        player.switchVideo(PlayerDriver.NIGHT_PAID);
        driver.waitFor("onError");
        assertEquals(PlayerError.AUTH_ERROR, driver.errorWhat);
        assertFalse(driver.events.subList(from, driver.events.size()).contains("onPrepared"));
    }

    /** setVideo(null) and a ratio of 0 are refused. */
    @Test
    public void nullVideoAndZeroRatioAreRefused() {
        QiyiVideoPlayer player = driver.create();
        try {
            player.setVideo(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            player.setCustomAspectRatio(0);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    private static void measure(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
    }
}
