/*
 * Counts how many times the home-page live-wallpaper tip has been used up, keeping the count in
 * shared preferences. The tip shows while the count is below MAX_SHOW_COUNT. Each notifyAddCount
 * call raises the count by one until it reaches that cap. Only the very first showing, at count 0,
 * reports itself as the first.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.content.Context;

import com.iflytek.lib.utility.SharedPreferencesUtils;

/**
 * 首页“动态壁纸”提示的次数：每次退出首页记一次，前 MAX_SHOW_COUNT 次启动显示提示；
 * 第一次显示的提示停留到用户关闭，之后的自行消失
 */
public class WallpaperTipUtil {

    private static final String KEY_TIP_COUNT = "key_wallpaper_tip_count";
    public static final int MAX_SHOW_COUNT = 3;

    /**
     * Reads the stored count and falls back to 0 when nothing has been saved yet.
     */
    public static int getCount(Context context) {
        return new SharedPreferencesUtils(context).getInt(KEY_TIP_COUNT, 0);
    }

    /**
     * 首页关闭时调用：已显示次数加一（到上限后不再增加）
     */
    public static void notifyAddCount(Context context) {
        int count = getCount(context);
        // The cap keeps the count at MAX_SHOW_COUNT or below. For example, after three calls the
        // count stays at 3 and needShowTip returns false from then on.
        if (count < MAX_SHOW_COUNT) {
            new SharedPreferencesUtils(context).put(KEY_TIP_COUNT, count + 1);
        }
    }

    public static boolean needShowTip(Context context) {
        return getCount(context) < MAX_SHOW_COUNT;
    }

    public static boolean isFirstShow(Context context) {
        // This is true only until the first notifyAddCount call writes 1.
        return getCount(context) == 0;
    }
}
