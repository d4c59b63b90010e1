/*
 * Asks the media scanner to index the given file paths so that they appear in the media store.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the media store about new or changed files.
 */
public class MediaHelper {

    public static void updateToMediaStore(Context context, String[] paths) {
        if (context == null || paths == null || paths.length == 0) {
            return;
        }
        // Passing the application context means no activity is tied to the scan. The null MIME
        // types let the scanner work out the types, and the null callback means nothing is
        // reported back.
        MediaScannerConnection.scanFile(context.getApplicationContext(), paths, null, null);
    }

    public static void scanFiles(Context context, String[] paths) {
        updateToMediaStore(context, paths);
    }
}
