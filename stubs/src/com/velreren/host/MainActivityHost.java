package com.velreren.host;

import android.app.Activity;

import com.velreren.video.logger.MainActivity;
import com.velreren.video.logger.model.QEventLog;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

/**
 * Host stand-in (not project code): runs the crash-logger app under Robolectric, which plays the
 * Android runtime. It starts MainActivity, hands the crash to the default uncaught-exception
 * handler as the runtime does, then starts the activity again so the saved report is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHost {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(MainActivityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts the activity; an exception out of onCreate goes to the default handler. */
    public static void start(Class<? extends Activity> activity) {
        try {
            Robolectric.buildActivity(activity).create().start().resume();
        } catch (Throwable crash) {
            // let the upload of earlier reports that the handler's constructor started finish first,
            // so this crash is left for the next start
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        }
    }

    /** Each report as it was read when found (the app may post and delete it any time after). */
    public static final java.util.Map<String, QEventLog> seen = new java.util.concurrent.ConcurrentHashMap<>();

    /** The complete crash reports in the app's files dir, waiting up to 5 s for the wanted count. */
    public static String[] reports(int wanted) throws InterruptedException {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String[] names = new String[0];
        for (int i = 0; i < 100; i++) {
            names = dir.list((d, name) -> name.endsWith(".error") && seen(name, read(new File(d, name))));
            Arrays.sort(names);
            if (names.length == wanted) {
                break;
            }
            Thread.sleep(50);
        }
        return names;
    }

    private static boolean seen(String name, QEventLog log) {
        if (log != null) {
            seen.put(name, log);
        }
        return log != null;
    }

    /** A saved report, or null while it is missing or still being written. */
    public static QEventLog read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (QEventLog) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void run() throws Exception {
        start(MainActivity.class);
        String[] saved = reports(1);
        System.out.println("first start crashed, saved: " + Arrays.toString(saved));
        start(MainActivity.class);
        Thread.sleep(500);
        String[] now = reports(1);
        boolean posted = !Arrays.asList(now).contains(saved[0]);
        System.out.println("second start " + (posted ? "posted and deleted " : "left ") + Arrays.toString(saved)
                + ", saved its own crash: " + Arrays.toString(now));
    }
}
