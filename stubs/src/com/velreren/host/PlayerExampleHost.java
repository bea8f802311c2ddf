package com.velreren.host;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Host stand-in (not project code): runs the SDK example, PlayerExampleActivity, under Robolectric,
 * which plays the device. It starts the stand-in server in-process (or uses the one already
 * running on the ports), gives each media source the duration its playlist on the stand-in lists,
 * creates the player view's surface, and lets the device's time pass; the activity does the rest.
 * At the end it prints the pingbacks the stand-in's collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerExampleHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(PlayerExampleHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Each data source MediaPlayer is given plays for the duration its playlist lists. */
    public static void giveMediaInfo() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(playlistDuration(source), 0));
    }

    private static int playlistDuration(DataSource source) {
        try {
            Field url = DataSource.class.getDeclaredField("dataSource");
            url.setAccessible(true);
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL((String) url.get(source)).openStream(), "UTF-8"));
            double seconds = 0;
            for (String line; (line = in.readLine()) != null;) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Double.parseDouble(line.substring(8, line.indexOf(',')));
                }
            }
            in.close();
            return (int) (seconds * 1000);
        } catch (Exception e) {
            throw new IllegalArgumentException("no playlist for " + source, e);
        }
    }

    /** Creates the surface of every SurfaceView under root, as the window would. */
    public static void createSurfaces(View root) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                createSurfaces(((ViewGroup) root).getChildAt(i));
            }
        } else if (root instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(root)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, 0, root.getWidth(), root.getHeight());
            }
        }
    }

    @Test
    public void run() throws Exception {
        List<String> log = new ArrayList<String>();
        try {
            log = StandInServer.start();
        } catch (BindException running) {
            System.out.println("ports 80/443 taken: using the stand-in server already running");
        }
        giveMediaInfo();
        Activity activity = Robolectric.buildActivity(PlayerExampleActivity.class).setup().get();
        createSurfaces(activity.getWindow().getDecorView());
        for (int i = 0; i < 3000 && !activity.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);   // the device's time passes
            Thread.sleep(10);
        }
        Thread.sleep(500);
        // the pingbacks the collector received (with the server already running, it prints them itself)
        for (String request : log.toArray(new String[0])) {
            if (request.contains("/b?")) {
                System.out.println("pingback collector: " + request);
            }
        }
        System.out.println(activity.isFinishing() ? "example finished" : "example did not finish");
        if (!activity.isFinishing()) {
            throw new AssertionError("the example did not finish");
        }
    }
}
