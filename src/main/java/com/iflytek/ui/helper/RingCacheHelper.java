package com.iflytek.ui.helper;

import android.content.Context;

import java.io.File;

/** Where a ring of the server is played from: its listening cache file when kept, else its address. */
public final class RingCacheHelper {

    private RingCacheHelper() {
    }

    public static String getPlayPath(Context context, String url) {
        if (url == null) {
            return null;
        }
        File cached = new File(DownloadPathHelper.getFileName(url, ""));
        return cached.exists() && cached.length() > 0 ? cached.getAbsolutePath() : url;
    }
}
