package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** J21: the pre-roll ads the ad mixer gives a video play before its movie. */
@RunWith(RobolectricTestRunner.class)
public class PreRollAdTest {
    private PlayerDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new PlayerDriver();
    }

    @After
    public void release() throws InterruptedException {
        driver.player.releasePlayer();
        PlayerDriver.awaitLoads();
    }

    /** The countdown falls while the ad plays; each tracking call reaches the stand-in. */
    @Test
    public void videoWithAnAdPlaysTheAdThenTheMovie() throws Exception {
        QiyiVideoPlayer player = driver.create();
        player.setVideo(PlayerDriver.VALLEY_1_AD);
        player.start();
        driver.waitFor("onAdStart");
        int countDown = player.getAdCountDownTimeProvider().getCountDownTime();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int later = player.getAdCountDownTimeProvider().getCountDownTime();
        assertTrue(countDown + " then " + later, 0 < later && later < countDown);
        driver.tick = 100;   // the ad plays on as time passes
        driver.waitFor("onAdEnd");
        driver.waitFor("onMovieStart");
        assertEquals(40000, player.getDuration());
        for (String event : new String[] { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" }) {
            waitForRequest("/track?ad=lantern&tv=100201&event=" + event + "&duration=4");
        }
    }

    /** The mixer has no ad for the video. */
    @Test
    public void videoWithNoAdStartsTheMovie() throws Exception {
        driver.create();
        driver.play(PlayerDriver.VALLEY_2);
        waitForRequest("&b=100202&");   // its ad request
        assertFalse(driver.events.contains("onAdStart"));
        assertFalse(driver.events.contains("onAdEnd"));
    }

    /** The ad's media address answers 404: the ad ends as an error, and the movie starts. */
    @Test
    public void brokenAdAddressEndsTheAdAndTheMovieStarts() throws Exception {
        driver.create();
        driver.play(PlayerDriver.VALLEY_3_BROKEN_AD);
        waitForRequest("/track?ad=withdrawn&tv=100203&event=error");
        assertFalse(driver.events.contains("onAdStart"));
    }

    private void waitForRequest(String part) throws InterruptedException {
        for (int i = 0; i < 500 && driver.count(part) == 0; i++) {
            Thread.sleep(10);
        }
        assertTrue(part + " never reached the stand-in: " + driver.log, driver.count(part) > 0);
    }
}
