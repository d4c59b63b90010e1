/*
 * Maps a channel name to a splash badge drawable by case-insensitive substring match, falling back
 * to the default badge for null or unmatched names.
 */
package com.iflytek.ringdiyclient.ui.helper;

import com.iflytek.ringdiyclient.R;

/**
 * 首发渠道包在闪屏上显示的首发标志
 */
public class FirstReleaseHelper {

    private FirstReleaseHelper() {
    }

    /**
     * @param channelName 渠道名
     * @return 该渠道的首发标志；没有专属标志的渠道用通用首发标志
     */
    public static int getFirstReleaseIcon(String channelName) {
        if (channelName != null) {
            String name = channelName.toLowerCase();
            // Checked in order, so a name containing both markers gets the first badge.
            if (name.contains("huawei")) {
                return R.drawable.first_release_huawei;
            } else if (name.contains("xiaomi")) {
                return R.drawable.first_release_xiaomi;
            }
        }
        return R.drawable.first_release_default;
    }
}
