package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.utility.StringUtils;

import java.io.File;

/**
 * Where a ring is played from: its copy in the listening cache when one is there, otherwise its
 * address on the server (with the free-flow host when the user has free data flow).
 */
public final class RingUrlHelper {

    private RingUrlHelper() {
    }

    public static String getPlayUrl(Context context, String url) {
        if (StringUtils.isBlank(url)) {
            return url;
        }
        String cachePath = StoragePaths.getAudioCachePath(url, "");
        if (cachePath != null) {
            File cached = new File(cachePath);
            if (cached.isFile() && cached.length() > 0) {
                return cachePath;
            }
        }
        return FreeFlowHelper.replaceHost(context, url);
    }
}
