/*
 * Process-wide executor with one background thread: tasks run one at a time, in the order execute
 * receives them.
 */
package com.iflytek.ui.create.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 制作铃声时的音频任务（解码、剪切、变声、编码）排队在一个后台线程上依次执行。
 */
public final class RunnableExecutor {

    private static RunnableExecutor sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /** The file task last handed in, so a wait dialog's cancel can stop it. */
    public FileTask currentTask;

    private RunnableExecutor() {
    }

    /**
     * Creates the instance lazily; it is synchronized so two threads cannot each create one.
     */
    public static synchronized RunnableExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new RunnableExecutor();
        }
        return sInstance;
    }

    public synchronized void execute(Runnable task) {
        if (task instanceof FileTask) {
            // Only a FileTask replaces currentTask; any other runnable leaves it pointing at the
            // last FileTask.
            currentTask = (FileTask) task;
        }
        mExecutor.execute(task);
    }
}
