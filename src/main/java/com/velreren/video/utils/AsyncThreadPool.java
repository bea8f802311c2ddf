/*
 * Gives the whole process one cached thread pool, built once when the class loads and returned by
 * getExecutor, so every caller shares the same worker threads.
 */
package com.velreren.video.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class AsyncThreadPool
{
    private static ExecutorService executor;

    public AsyncThreadPool()
    {
    }

    public static ExecutorService getExecutor()
    {
        return executor;
    }

    static 
    {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {

            private final AtomicInteger threadCount = new AtomicInteger(1);

            @Override
            public final Thread newThread(Runnable runnable)
            {
                // Threads are numbered from 1 upward in creation order, so the first one is named
                // "[Async QY Pool]#1"; the atomic counter keeps the numbers unique when the pool
                // creates threads concurrently.
                return new Thread(runnable, (new StringBuilder("[Async QY Pool]#")).append(threadCount.getAndIncrement()).toString());
            }

        })
;
    }
}
