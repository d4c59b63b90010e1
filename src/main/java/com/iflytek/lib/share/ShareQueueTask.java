package com.iflytek.lib.share;

/**
 * One share job run in turn by ShareQueueTaskPool's thread.
 */
public interface ShareQueueTask {

    void doTask();

    /** Stops the job while it runs. */
    void cancelTask();
}
