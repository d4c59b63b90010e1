/*
 * Runs AudioRunnable tasks one at a time, in submission order, on one worker thread held by a
 * lazily created shared instance. clear calls shutdownNow, which interrupts the running task and
 * drops queued ones, then discards the instance so the next getInstance builds a new executor.
 */
package com.iflytek.lib.audioprocessor.runnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VoiceExecutor {
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    
    private static VoiceExecutor mInstance;
    
    public static VoiceExecutor getInstance() {
        if (mInstance == null) {
            mInstance = new VoiceExecutor();
        }
        return mInstance;
    }
    
    public void addTask(AudioRunnable runnable) {
        mExecutor.execute(runnable);
    }
    
    public void shutDown() {
        if (mExecutor != null) {
            mExecutor.shutdownNow();
        }
    }
    
    public static void clear() {
        if (mInstance != null) {
            mInstance.shutDown();
            mInstance = null;
        }
    }
}
