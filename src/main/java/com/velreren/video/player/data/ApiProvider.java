/*
 * Runs API tasks in posting order on one background thread owned by a lazily created singleton.
 * Callers either post a task and continue, or execute it and block until its doInBackground result
 * is ready; the task stores that result and is the monitor the waiting caller sleeps on.
 */
package com.velreren.video.player.data;

import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.video.utils.LogUtils;

/**
 * API调度器
 */
public final class ApiProvider {
    private static volatile ApiProvider instance;

    /**
     * Synchronized so concurrent first calls create only one instance, and therefore only one
     * background thread.
     */
    public static synchronized ApiProvider getInstance() {
        if (instance == null) {
            instance = new ApiProvider();
        }

        return instance;
    }

    private HandlerThread thread;
    private Handler handler;

    private ApiProvider() {
        thread = new HandlerThread("api-thread");
        thread.start();
        // Binding the handler to the new thread's looper makes every posted task run on that
        // thread, one at a time.
        handler = new Handler(thread.getLooper());
    }

    /**
     * Task to execute.
     */
    public static abstract class ApiTask implements Runnable {
        /**
         * The hash suffix tells apart the log lines of separate task instances.
         */
        private final String tag = new StringBuilder()
            .append("ApiProvider/SdkApiJob@")
            .append(Integer.toHexString(hashCode()))
            .toString();

        private Object[] params;
        private com.velreren.tvapi.ExtraParams listener;
        private Object[] result;

        public ApiTask(Object... params) {
            this.params = params;
            this.listener = null;
        }

        @Override
        public void run() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "run: => onRun");
            }

            result = doInBackground(params);

            if (LogUtils.mIsDebug) {
                LogUtils.d(tag, "run: <= onRun");
            }

            // Wakes callers blocked in awaitResult once the result has been stored.
            synchronized (this) {
                notifyAll();
            }
        }

        public final synchronized Object[] awaitResult() {
            // A null result means the task has not finished yet; an interrupt is only logged and
            // waiting resumes.
            while (result == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w(tag, "submit: wait interrupted");
                    }
                }
            }

            return result;
        }

        protected abstract Object[] doInBackground(Object... params);
    }

    /**
     * Returns null for a null job; otherwise blocks the calling thread until the task finishes on
     * the API thread.
     */
    public final Object[] execute(ApiTask job) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/ApiProvider", new StringBuilder().append("submitAndGet: job=").append(job).toString());
        }

        if (job == null) {
            return null;
        }

        handler.post(job);
        return job.awaitResult();
    }

    /**
     * The result stays inside the task, and nothing here waits for it.
     */
    public final void post(ApiTask job) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("PlayerSdk/ApiProvider", new StringBuilder().append("submit: job=").append(job).toString());
        }

        if (job == null) {
            return;
        }

        handler.post(job);
    }
}
