package com.velreren.video.player.data;

import android.os.Handler;
import android.os.HandlerThread;

import com.velreren.tvapi.tv2.ApiCallback;
import com.velreren.video.utils.LogUtils;

/**
 * Runs API tasks one at a time, in posting order, on a single background looper thread.
 */
public final class ApiProvider {
    private static volatile ApiProvider instance = null;

    public final static synchronized ApiProvider getInstance() {
        if (instance == null) {
            instance = new ApiProvider();
        }

        return instance;
    }

    private HandlerThread apiThread;
    private Handler apiHandler;
    private ApiProvider() {
        apiThread = new HandlerThread("api-thread");
        apiThread.start();
        apiHandler = new Handler(apiThread.getLooper());
    }

    /**
     * run blocking
     * 
     * @param task task
     * @return Object[] result
     */
    public final Object[] execute(ApiTask task) {
        // Blocks the caller until the task has produced its result. A call made from api-thread
        // itself never returns, because the task is queued behind that caller.
        if (task == null) return null;

        apiHandler.post(task);
        return task.getResult();
    }
    
    public final void post(ApiTask task) {
        if (task == null) return;
        
        apiHandler.post(task);
    }
    
    public static abstract class ApiTask implements Runnable {
        private Object[] args, result;
        private ApiCallback callback;

        public ApiTask(Object... args) {
            this.args = args;
            callback = null; 
        }
        
        @Override
        public void run() {
            result = doInBackground(args);
            synchronized (this) {
                notifyAll();
            }
        }

        protected abstract Object[] doInBackground(Object... args);

        /**
         * Interrupts are logged and ignored, and the wait resumes. doInBackground must return
         * non-null, since a null result keeps this loop waiting.
         */
        public final synchronized Object[] getResult() {
            while (result == null) {
                try {
                    wait();
                } catch (InterruptedException ignore) {
                    if (LogUtils.mIsDebug) {
                        LogUtils.w("PlayerSdk/ApiProvider", "submit: wait interrupted");
                    }
                }
            }
            return result;
        }
    }
}
