package com.iflytek.ui.viewentity.adapter;

import android.os.Build;

import com.iflytek.utility.StringUtils;

/**
 * The platform version and the singer line of a ring, as the ring lists and detail pages show them.
 */
public final class AndroidVersionUtil {

    private AndroidVersionUtil() {
    }

    /** The platform's API level. */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * "singer · description"; the singer alone when there is no description, "" for no singer.
     * For example ("Bo", "live") gives "Bo · live" and (null, "live") gives " · live".
     */
    public static String formatSingerDesc(String singer, String desc) {
        if (StringUtils.isEmpty(singer)) {
            singer = "";
        }
        return StringUtils.isEmpty(desc) ? singer : String.format("%1$s \u00b7 %2$s", singer, desc);
    }

    /** Same as {@link #formatSingerDesc}. */
    public static String formatDesc(String singer, String desc) {
        return formatSingerDesc(singer, desc);
    }
}
