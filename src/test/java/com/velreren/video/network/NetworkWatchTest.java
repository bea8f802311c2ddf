package com.velreren.video.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.velreren.stubs.ProbeEndpoints;
import com.velreren.video.player.PlayerDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** J25: a connectivity change reaches the player through NetworkManager, which its creation starts. */
@RunWith(RobolectricTestRunner.class)
public class NetworkWatchTest {
    private final NetworkManager network = NetworkManager.getInstance();
    private PlayerDriver driver;

    @After
    public void release() {
        ProbeEndpoints.setAnswering(true);
        driver.player.releasePlayer();
        ShadowLooper.idleMainLooper();
    }

    /** Connected (mobile) while the probe answers, no internet (4) once it does not. */
    @Test
    public void connectivityChangesReachThePlayer() throws Exception {
        driver = new PlayerDriver();
        driver.create();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        driver.frame.getContext().sendBroadcast(change);
        waitForState(2, true);
        assertTrue(driver.count("GET http://www.baidu.com/") > 0);
        assertTrue(heard("-> 2"));

        ProbeEndpoints.setAnswering(false);
        driver.frame.getContext().sendBroadcast(change);
        waitForState(4, false);
        assertTrue(heard("2 -> 4"));

        // a released player no longer hears them
        driver.player.releasePlayer();
        ShadowLog.clear();
        ProbeEndpoints.setAnswering(true);
        driver.frame.getContext().sendBroadcast(change);
        waitForState(2, false);
        assertFalse(heard("-> 2"));
    }

    /** Waits for the state, and, if asked, for the end of the check that the change started. */
    private void waitForState(int state, boolean checked) throws InterruptedException {
        // the broadcast is delivered first: the state may already be the awaited one from an earlier test
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 1500 && (network.getNetworkType() != state || checked && network.checking); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(state, network.getNetworkType());
    }

    /** The player's network listener logs each state change it hears. */
    private static boolean heard(String change) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayerSdk/QiyiVideoPlayer")) {
            if (item.msg.startsWith("network.onStateChanged: ") && item.msg.endsWith(change)) {
                return true;
            }
        }
        return false;
    }
}
