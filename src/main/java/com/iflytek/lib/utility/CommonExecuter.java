package com.iflytek.lib.utility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short background jobs on a shared thread pool.
 */
public class CommonExecuter {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void run(Runnable runnable) {
        if (runnable != null) {
            sExecutor.execute(runnable);
        }
    }
}
