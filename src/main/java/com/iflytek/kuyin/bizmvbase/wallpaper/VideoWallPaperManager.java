/*
 * The loop flag and the preview item live in shared preferences, the preview as a fastjson string.
 * The list of wallpapers in use is a JSON array in the wallpaper config file from FolderMgr. Reads
 * and writes of that file are synchronized on the class, so a save and a load in this process
 * never interleave. Read errors turn into an empty list, and write errors are only printed.
 */
package com.iflytek.kuyin.bizmvbase.wallpaper;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.utility.SharedPreferencesUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频动态壁纸的设置：正在使用的壁纸列表（存在壁纸配置文件里），是否循环播放，
 * 以及正在系统预览页中试看的壁纸（预览结束或退出应用时清除）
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
        // An empty string marks "no preview", which getPreviewWallpaper maps back to null.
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

    /**
     * 正在使用的壁纸（按设置顺序），没有时为空列表
     */
    public static synchronized List<WallpaperItem> getUsingWallpapers(Context context) {
        File file = FolderMgr.getInstance().getWallpaperConfigFile(context);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read can return fewer bytes than asked for, so it loops until the buffer is full or
            // the stream ends, and only the bytes read are decoded.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            List<WallpaperItem> list = JSON.parseArray(new String(data, 0, read, "UTF-8"), WallpaperItem.class);
            // A null parse result becomes an empty list, so callers never get null.
            return list != null ? list : new ArrayList<WallpaperItem>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static synchronized void saveUsingWallpapers(Context context, List<WallpaperItem> wallpapers) {
        File file = FolderMgr.getInstance().getWallpaperConfigFile(context);
        OutputStream out = null;
        try {
            // FileOutputStream truncates the file, so the whole list is replaced on each save.
            out = new FileOutputStream(file);
            // A null list is saved as an empty JSON array, so later reads get an empty list.
            out.write(JSON.toJSONString(wallpapers != null ? wallpapers : new ArrayList<WallpaperItem>()).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
