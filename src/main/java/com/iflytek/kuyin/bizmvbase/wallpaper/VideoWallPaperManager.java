package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.lib.utility.SharedPreferencesUtils;

/**
 * 视频动态壁纸的设置：是否循环播放，以及正在系统预览页中试看的壁纸（预览结束或退出应用时清除）
 */
public class VideoWallPaperManager {

    private static final String KEY_WALLPAPER_LOOP = "key_video_wallpaper_loop";
    private static final String KEY_PREVIEW_WALLPAPER = "key_video_wallpaper_preview";

    /**
     * 壁纸视频是否循环播放（默认循环）
     */
    public static boolean isWallpaperLoop(Context context) {
        return new SharedPreferencesUtils(context).getBoolean(KEY_WALLPAPER_LOOP, true);
    }

    public static void setWallpaperLoop(Context context, boolean loop) {
        new SharedPreferencesUtils(context).putBoolean(KEY_WALLPAPER_LOOP, loop);
    }

    /**
     * 记下正在预览的壁纸；传null清除
     */
    public static void savePreviewWallpaper(Context context, WallpaperItem item) {
        new SharedPreferencesUtils(context).put(KEY_PREVIEW_WALLPAPER, item == null ? "" : JSON.toJSONString(item));
    }

    /**
     * 正在预览的壁纸，没有时为null
     */
    public static WallpaperItem getPreviewWallpaper(Context context) {
        String json = new SharedPreferencesUtils(context).getString(KEY_PREVIEW_WALLPAPER, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, WallpaperItem.class);
        } catch (Exception e) {
            return null;
        }
    }
}
