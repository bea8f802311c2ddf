package com.velreren.video.player.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.velreren.video.player.PlayerDriver;
import com.velreren.video.player.QiyiVideoPlayer;
import com.velreren.video.player.data.Definition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * J23: the player's events reach the collector as pingbacks (c1 the album's channel, ra the
 * definition, r the tv id, e the playback's event id).
 */
@RunWith(RobolectricTestRunner.class)
public class PingbackTest {
    private PlayerDriver driver;
    private QiyiVideoPlayer player;
    private int from;
    private final Set<Integer> taken = new HashSet<Integer>();

    @Before
    public void setUp() throws Exception {
        driver = new PlayerDriver();
        from = driver.log.size();
        player = driver.create();
        driver.play(PlayerDriver.HARBOUR);
    }

    @After
    public void release() throws InterruptedException {
        player.releasePlayer();
        PlayerDriver.awaitLoads();
    }

    /** Start, the 15 s heartbeat, a user seek, a hiccup, pause and stop, with the time watched and the positions. */
    @Test
    public void playbackSendsStartHeartbeatSeekAndQuit() throws Exception {
        String start = pingback("&t=1&");
        assertTrue(start, start.contains("/b?&c1=0&ra=2&r=100101&t=1&s2=simple_sdk&s1=2&e="));
        String e = start.replaceAll(".*&e=([0-9a-f]+)&.*", "$1");
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertTrue(pingback("&t=2&").contains("&r=100101&t=2&tm=15&s1=2&e=" + e + "&"));
        player.seekTo(40000);
        driver.waitFor("onSeekComplete");
        assertTrue(pingback("&t=5&a=3&").contains("&from=15&to=40&"));
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        ShadowMediaPlayer media = driver.mediaPlayers.get(driver.mediaPlayers.size() - 1);
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        media.invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        assertTrue(pingback("&t=8&").contains("&r=100101&t=8&s1=2&e=" + e + "&"));
        player.pause();
        driver.waitFor("onMoviePause");
        // 48 s reached from 15 s, less the 25 s skipped by the seek
        assertTrue(pingback("&t=2&").contains("&tm=8&"));
        player.stop();
        driver.waitFor("onMovieStop");
        assertTrue(pingback("&t=2&").contains("&tm=0&"));
        assertTrue(pingback("&t=17&").contains("&ra=2&r=100101&t=17&ps=48&s1=2&e=" + e + "&"));
    }

    /**
     * An error sends the error pingback with the code the table maps it to (the paid album's refused
     * play authorisation); after a media error the next video is a new playback, with its own start
     * pingback.
     */
    @Test
    public void errorSendsTheErrorPingbackWithItsMappedCode() throws Exception {
        player.switchVideo(PlayerDriver.NIGHT_PAID);
        driver.waitFor("onError");
        assertTrue(pingback("/b?t=0&").contains("&s1=2&r=100301&ec=204&pfec=E000012&errurl=&"));
        player.switchVideo(PlayerDriver.HARBOUR);
        driver.waitFor("onMovieStart");
        driver.mediaPlayers.get(driver.mediaPlayers.size() - 1).invokeErrorListener(1, -1004);
        driver.waitFor("onError");
        player.switchVideo(PlayerDriver.VALLEY_2);
        driver.waitFor("onMovieStart");
        pingback("&r=100202&t=1&");
    }

    /** A definition switch sends the click pingback with the new definition, and no quit even after a stop. */
    @Test
    public void definitionSwitchSendsItsPingback() throws Exception {
        player.stop();
        driver.waitFor("onMovieStop");
        driver.play(PlayerDriver.HARBOUR);
        pingback("&t=17&");
        player.switchBitStream(Definition.DEFINITON_720P);
        driver.waitFor("onMovieStart");
        assertTrue(pingback("/b?t=5&").matches(".*/b\\?t=5&e=[0-9a-f]+&r=100101&c1=0&ra=4&a=4&.*"));
        pingback("&ra=4&r=100101&t=16&");
        assertEquals(1, count("&t=17&"));
    }

    /** Waits for the first pingback not yet taken whose URL holds the part, and takes it. */
    private String pingback(String part) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (int at = from; at < driver.log.size(); at++) {
                String request = driver.log.get(at);
                if (request.contains("/b?") && request.contains(part) && taken.add(at)) {
                    return request;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(part + " never came: " + driver.log.subList(from, driver.log.size()));
    }

    private int count(String part) {
        int n = 0;
        for (String request : driver.log.subList(from, driver.log.size())) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }
}
