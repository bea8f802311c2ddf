/*
 * Wraps an abstract doRequest with listener-driven URL and header rewriting, per-request logging
 * and error reporting. submit queues doCall on a fixed thread pool and returns, while execute runs
 * doCall on the caller's thread. doCall asks the listener for the final URL and headers, calls
 * doRequest, and then reports the result or the failure back to that same listener. Request ids
 * come from one counter that every instance shares.
 */
package com.velreren.video.api.call;

import com.velreren.video.api.log.Logger;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseClient implements ApiClient {
    /**
     * Static, so ids increase across all clients in the process rather than per client.
     */
    private static final AtomicLong requestCounter = new AtomicLong(0);
    private final ExecutorService executor;

    public BaseClient(String tag) {
        this(tag, logCpuCount());
    }

    private static int logCpuCount() {
        int cpu = Runtime.getRuntime().availableProcessors();
        Logger.log("syncCall", "cpu: " + cpu);
        // Two or fewer processors give a pool size of 2, and any higher count gives 4.
        return cpu <= 2 ? 2 : 4;
    }

    public BaseClient(String tag, int poolSize) {
        // The pool never exceeds 4 threads. A poolSize of 0 or less makes newFixedThreadPool throw
        // IllegalArgumentException.
        this.executor = Executors.newFixedThreadPool(Math.min(poolSize, 4), new ThreadFactory() {
            private final ThreadGroup group = new ThreadGroup(tag);
            private final AtomicInteger count = new AtomicInteger(0);

            // pool threads are grouped and named after the client tag
            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(group, runnable, tag + "-" + count.incrementAndGet());
            }
        });
    }

    @Override
    public final void submit(final String url, final List<String> headers, final CallListener listener, final boolean dumpRequest, final String tag) {
        this.executor.execute(new Runnable() {
            @Override
            public final void run() {
                BaseClient.this.doCall(url, headers, listener, dumpRequest, tag);
            }
        });
    }

    private void doCall(String url, List<String> headers, CallListener listener, boolean dumpRequest, String tag) {
        long reqId = requestCounter.incrementAndGet();
        // Stays empty if rewriting or doRequest fails, so in that case onError receives an empty
        // response.
        String result = "";
        try {
            String finalUrl = listener.rewriteUrl(url);
            Logger.log("id=" + reqId + "," + tag, "url = " + finalUrl);
            List<String> finalHeaders = listener.rewriteHeaders(headers);
            logHeaders(finalHeaders, reqId);
            long start = System.currentTimeMillis();
            result = doRequest(finalUrl, finalHeaders, dumpRequest, reqId);
            Logger.log("id=" + reqId + "," + tag + ",t=" + (System.currentTimeMillis() - start) + "ms", "response is " + result);
            // The listener gets getTag() and not the tag argument, which is used only in log
            // prefixes. An exception thrown by onSuccess lands in the catch below, so the listener
            // can see onSuccess followed by onError.
            listener.onSuccess(result, getTag());
        } catch (Exception e) {
            Logger.log("id=" + reqId + "," + tag, "Exception = " + e.toString());
            e.printStackTrace();
            listener.onError(e, getTag(), result);
        } catch (Error e2) {
            // errors are handed to the listener wrapped in an exception
            Logger.log("id=" + reqId + "," + tag, "Error = " + e2.getClass().toString());
            listener.onError(new Exception(e2.fillInStackTrace()), getTag(), result);
        }
    }

    private static void logHeaders(List<String> headers, long reqId) {
        if (headers != null) {
            for (String log : headers) {
                Logger.log("id=" + reqId, "header = " + log);
            }
        }
    }

    @Override
    public final void execute(String url, List<String> headers, CallListener listener, boolean dumpRequest, String tag) {
        try {
            doCall(url, headers, listener, dumpRequest, tag);
        } catch (Exception e) {
            // Catches whatever doCall lets escape, such as an exception thrown by the listener's
            // own onError, and reports it again with an empty response.
            listener.onError(e, getTag(), "");
        }
    }

    protected abstract String doRequest(String url, List<String> headers, boolean dumpRequest, long reqId) throws Exception;

    protected abstract String getTag();
}
