/*
 * Reports the free space and state of primary external storage, and the app's external cache
 * directory.
 */
package com.iflytek.lib.utility.system;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * External storage.
 */
public class SDCardHelper {

    /**
     * Free bytes on external storage, 0 when it is not mounted.
     */
    public static long getSdCardAvailableSize() {
        // Any state other than mounted, including mounted read-only, reads as 0 free bytes.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // getAvailableBytes counts the bytes available to the app, which can be fewer than all
            // free bytes.
            return stat.getAvailableBytes();
        } catch (RuntimeException e) {
            // StatFs throws IllegalArgumentException on a bad path; that and other runtime errors
            // give 0.
            return 0;
        }
    }

    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    public static File getExternalCacheDir(Context context) {
        return context == null ? null : context.getExternalCacheDir();
    }
}
