/*
 * Checks two HTTP helpers against the local server. CommonApi.call delivers on the caller's
 * thread, so its results are read right after it returns. PingbackApi.send delivers later, so its
 * results pass through a blocking queue polled with a timeout.
 */
package com.velreren.video.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreren.stubs.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;

import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ApiCallsTest {
    private static List<String> log;

    @BeforeClass
    public static void startStandIn() throws Exception {
        log = StandInServer.start();
    }

    /** J12: call runs on the caller's thread; the body reaches onSuccess, a 404 reaches onFailure. */
    @Test
    public void commonApiCallReturnsBodyOrFails() {
        // One-element arrays let the anonymous callback store results that the test method reads
        // afterwards.
        final String[] body = new String[1];
        final boolean[] failed = new boolean[1];
        CommonCallback callback = new CommonCallback() {
            @Override
            public void onSuccess(String data) {
                body[0] = data;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
            }
        };
        CommonApi.getInstance().call("http://www.qq.com/", callback, "probe");
        assertEquals("<html><body>www.qq.com</body></html>", body[0]);
        // The same callback is reused, so failed is the only sign of the 404 and body keeps its
        // earlier value.
        CommonApi.getInstance().call("http://localhost/none", callback, "missing");
        assertTrue(failed[0]);
    }

    /** J13: the GET reaches the collector and onSuccess; an unreachable host reaches onError. */
    @Test
    public void pingbackApiSendIsCollectedOrFails() throws Exception {
        // The queue takes either the marker string or the exception, so a single poll sees
        // whichever callback ran.
        final BlockingQueue<Object> done = new LinkedBlockingQueue<Object>();
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess() {
                done.add("sent");
            }

            @Override
            public void onError(Exception e) {
                done.add(e);
            }
        };
        PingbackApi.getInstance().send(callback, "http://localhost/b?t=5&ra=1");
        assertEquals("sent", done.poll(10, TimeUnit.SECONDS));
        assertTrue(log.contains("GET http://localhost/b?t=5&ra=1"));
        // A .invalid name never resolves, so onError receives an UnknownHostException.
        PingbackApi.getInstance().send(callback, "http://collector.invalid/b?t=5");
        assertTrue(done.poll(10, TimeUnit.SECONDS) instanceof UnknownHostException);
    }
}
