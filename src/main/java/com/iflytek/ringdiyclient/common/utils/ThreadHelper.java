/*
 * Holds one fixed pool of four daemon threads, made on first use or again after a shutdown, plus
 * the application context saved by init.
 */
package com.iflytek.ringdiyclient.common.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池。init可以多次调用，线程池只建一次；未init时execute也会建池。
 */
public final class ThreadHelper {

    private static final int POOL_SIZE = 4;

    private static ExecutorService sExecutor;

    private static Context sContext;

    private ThreadHelper() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            // The application context is preferred so the saved context does not hold an activity;
            // a null context leaves the earlier one in place.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        getExecutor();
    }

    public static Context getContext() {
        return sContext;
    }

    private static synchronized ExecutorService getExecutor() {
        // A shut-down executor rejects new tasks, so it is replaced rather than reused.
        if (sExecutor == null || sExecutor.isShutdown()) {
            final AtomicInteger count = new AtomicInteger(1);
            sExecutor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    // Threads are named ThreadHelper-1, ThreadHelper-2 and so on, and the count
                    // restarts for each new pool. As daemon threads they do not keep the JVM
                    // alive.
                    Thread t = new Thread(r, "ThreadHelper-" + count.getAndIncrement());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return sExecutor;
    }

    public static void execute(Runnable task) {
        if (task != null) {
            getExecutor().execute(task);
        }
    }
}
