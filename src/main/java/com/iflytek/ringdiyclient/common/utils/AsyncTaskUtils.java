/*
 * Runs tasks on a shared cached thread pool and, when asked, posts a completion callback to the
 * main looper.
 */
package com.iflytek.ringdiyclient.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行任务；给了完成监听时，任务结束后在主线程回调。
 */
public final class AsyncTaskUtils {

    public interface OnCompleteListener {
        void onExecuteComplete();
    }

    /**
     * Idle threads are reused and new ones are made as needed, with no cap on how many tasks run
     * at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static Handler sMainHandler;

    private AsyncTaskUtils() {
    }

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static void execute(Runnable task) {
        execute(task, null);
    }

    public static void execute(final Runnable task, final OnCompleteListener listener) {
        // A null task is dropped, and its listener is never called.
        if (task == null) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // This runs in finally, so the listener fires even when the task throws; the
                    // exception still propagates on the pool thread afterwards.
                    if (listener != null) {
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onExecuteComplete();
                            }
                        });
                    }
                }
            }
        });
    }
}
