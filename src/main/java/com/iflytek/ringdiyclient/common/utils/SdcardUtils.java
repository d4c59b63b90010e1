/*
 * Decides whether external storage is usable for a download by checking mount state, write access
 * and free space, in that order.
 */
package com.iflytek.ringdiyclient.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 存储卡状态
 */
public final class SdcardUtils {

    /** 可用空间低于此值（字节）视为存储卡出错 */
    public static final long MIN_FREE_BYTES = 1024 * 1024;

    private SdcardUtils() {
    }

    /**
     * 存储卡未挂载、不可写或剩余空间不足时为true，下载失败时用来区分存储卡错误与网络错误
     */
    public static boolean isSdcardError(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        File dir = Environment.getExternalStorageDirectory();
        if (dir == null || !dir.canWrite()) {
            return true;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            // Anything below 1024 * 1024 = 1,048,576 bytes is an error, so with 512 KB free this
            // returns true.
            return stat.getAvailableBytes() < MIN_FREE_BYTES;
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat, and that also
            // counts as an error.
            return true;
        }
    }
}
