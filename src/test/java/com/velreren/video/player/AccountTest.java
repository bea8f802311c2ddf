package com.velreren.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.velreren.video.player.account.SdkAccountManager;
import com.velreren.video.player.data.SdkVideoInfo;
import com.velreren.video.player.playback.PlayerHeartbeat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

/** J24: the outside account, login and the heartbeat, from the player's creation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private PlayerDriver driver;

    @Before
    public void setUp() throws Exception {
        driver = new PlayerDriver();
    }

    @After
    public void release() throws InterruptedException {
        // Releasing comes before awaitLoads, so that no load the player started is left holding
        // the AsyncTask serial executor that later tests' loads wait on.
        driver.player.releasePlayer();
        PlayerDriver.awaitLoads();
    }

    /**
     * J24: the outside account logs in, its uid and cookie reach the m3u8 request; login changes
     * it; a later player without an account sends no uid.
     */
    @Test
    public void outsideAccountLogsInAndLoginChangesIt() throws Exception {
        QiyiVideoPlayer player = create("tv-account-1");
        driver.play(PlayerDriver.HARBOUR);
        assertTrue(driver.count("/apis/subaccount/login.action macid=tv-account-1&") > 0);
        // The uid is read only after play, because the m3u8 request that must carry it comes after
        // the login answered.
        String uid = SdkAccountManager.getInstance().getUid();
        assertTrue(driver.count("uid=" + uid + "&") > 0);
        assertTrue(driver.count("Cookie: P00001=" + SdkAccountManager.getInstance().getCookie()) > 0);

        // A second login followed by a video switch must produce a different uid, and that uid
        // must appear in VALLEY_2's request.
        player.login("tv-account-2");
        player.switchVideo(PlayerDriver.VALLEY_2);
        driver.waitFor("onMovieStart");
        assertNotEquals(uid, SdkAccountManager.getInstance().getUid());
        assertTrue(driver.count("/tmts/100202/b2e2d202/?") > 0);
        String loggedIn = "uid=" + SdkAccountManager.getInstance().getUid() + "&";
        assertTrue(driver.count(loggedIn) > 0);

        player.releasePlayer();
        // This is how many requests carried the second login's uid when the player was released. A
        // player then created with a null account must add none.
        int sent = driver.count(loggedIn);
        create(null);
        driver.play(PlayerDriver.HARBOUR);
        assertEquals(sent, driver.count(loggedIn));
    }

    /** A login still on its way when the account is dropped leaves no login behind. */
    @Test
    public void loginOnItsWayForADroppedAccountIsNotKept() throws Exception {
        QiyiVideoPlayer player = create(null);
        player.login("tv-account-4");
        player.login(null);
        waitForCount("/apis/subaccount/login.action macid=tv-account-4&", 1);
        Thread.sleep(500);
        assertNull(SdkAccountManager.getInstance().getUid());
    }

    /** J24: keepalives carry the login cookie every interval while the account plays, and stop with it. */
    @Test
    public void heartbeatRunsWhileALoggedInAccountPlays() throws Exception {
        // A 600000 ms duration keeps the movie playing through the 60 s of looper time below, so
        // the heartbeat keeps firing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        QiyiVideoPlayer player = create("tv-account-3");
        driver.play(PlayerDriver.HARBOUR);
        String keepalive = "/cmonitor/keepalive.action?authcookie=" + SdkAccountManager.getInstance().getCookie() + "&";
        waitForCount(keepalive, 1);
        assertTrue(driver.count("/cmonitor/keepalive_interval.action?authcookie=") > 0);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitForCount(keepalive, 2);

        player.stop();
        driver.waitFor("onMovieStop");
        int sent = driver.count(keepalive);
        // After the stop, 180 s of looper time and 500 ms of real time must add no keepalive.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(sent, driver.count(keepalive));

        // stopped while its start thread still waits on the network, a heartbeat schedules none
        PlayerHeartbeat heartbeat = new PlayerHeartbeat(new SdkVideoInfo("200100", "100101", "a1f0c202", null));
        heartbeat.start();
        heartbeat.stop();
        // The start thread's own keepalive still arrives once. The 300 ms sleep lets it finish
        // before the looper is advanced.
        waitForCount(keepalive, sent + 1);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(sent + 1, driver.count(keepalive));
    }

    private QiyiVideoPlayer create(String account) {
        // The -1, -1 layout parameters are MATCH_PARENT. surface() stores the player in
        // driver.player and creates its surfaces.
        return driver.surface(QiyiVideoPlayer.createVideoPlayer(driver.frame.getContext(), driver.frame,
                new FrameLayout.LayoutParams(-1, -1), driver, account));
    }

    private void waitForCount(String part, int n) throws InterruptedException {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, which is
        // about 10 s in all. It then asserts that at least n requests were counted.
        for (int i = 0; i < 1000 && driver.count(part) < n; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(part + " sent fewer than " + n + " times", driver.count(part) >= n);
    }
}
