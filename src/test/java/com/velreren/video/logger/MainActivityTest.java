/*
 * Starts MainActivity twice. The first run leaves exactly one saved crash report, whose file name
 * and logged fields are checked. The second run posts that report and deletes its file, and the
 * test polls until the file is gone.
 */
package com.velreren.video.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velreren.host.MainActivityHost;
import com.velreren.video.logger.model.QEventLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void crashIsSavedThenPostedAndDeletedOnNextStart() throws Exception {
        MainActivityHost.start(MainActivity.class);
        // Exactly one report must be saved, named crash-, then digits, then .error.
        String[] saved = MainActivityHost.reports(1);
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("crash-\\d+\\.error"));
        File first = new File(RuntimeEnvironment.getApplication().getFilesDir(), saved[0]);
        // The event logged for that file must describe the division by zero as a crash.
        QEventLog log = MainActivityHost.seen.get(saved[0]);
        assertEquals(QEventLog.TYPE_CRASH, log.getEventType());
        assertEquals("ArithmeticException", log.getEventName());
        assertTrue(log.getDetail().contains("/ by zero"));
        assertEquals("Test Crash", log.getMac());

        MainActivityHost.start(MainActivity.class);
        // The delete finishes after start returns, so the test polls up to 100 times at 50 ms,
        // about five seconds.
        for (int i = 0; i < 100 && first.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(first.exists());
        assertFalse(Arrays.asList(MainActivityHost.reports(1)).contains(saved[0]));
    }
}
