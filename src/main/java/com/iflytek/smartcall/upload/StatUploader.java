/*
 * Process-wide singleton that keeps cumulative download success and failure counts in a private
 * SharedPreferences file. The record methods add to the stored totals, and the getters read them,
 * returning 0 when a count is absent. reset removes both counts.
 */
package com.iflytek.smartcall.upload;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 累计网络秀资源下载的成功 / 失败次数（保存在本地，供统计上报时读取）
 */
public class StatUploader {
    private static final String NAME = "smartcall_download_stat";
    private static final String KEY_SUCCESS = "success_count";
    private static final String KEY_FAIL = "fail_count";

    private static StatUploader sInstance;

    private final SharedPreferences mPreferences;

    private StatUploader(Context context) {
        // Uses the application context, so the singleton keeps no reference to the caller's
        // activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized StatUploader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatUploader(context);
        }
        return sInstance;
    }

    public synchronized void recordSuccessCount(int count) {
        // Read, add and write happen under the instance lock, so concurrent records are not lost.
        // apply updates memory at once and writes to disk asynchronously.
        mPreferences.edit().putInt(KEY_SUCCESS, getSuccessCount() + count).apply();
    }

    public synchronized void recordFailCount(int count) {
        mPreferences.edit().putInt(KEY_FAIL, getFailCount() + count).apply();
    }

    public int getSuccessCount() {
        return mPreferences.getInt(KEY_SUCCESS, 0);
    }

    public int getFailCount() {
        return mPreferences.getInt(KEY_FAIL, 0);
    }

    /** 上报后清零 */
    public synchronized void reset() {
        // After both keys are removed, both getters return 0 again.
        mPreferences.edit().remove(KEY_SUCCESS).remove(KEY_FAIL).apply();
    }
}
