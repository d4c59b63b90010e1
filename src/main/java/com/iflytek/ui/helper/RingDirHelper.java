package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.ui.MyApplication;

import java.io.File;

/**
 * 铃声相关目录：下载的铃声、发布中的作品、临时文件和试听缓存。目录建在应用的外部文件目录下
 * （没有外部存储时用内部文件目录），路径都以 "/" 结尾，可直接拼文件名。
 */
public final class RingDirHelper {

    private static final RingDirHelper sInstance = new RingDirHelper();
    private static String sRoot;

    private RingDirHelper() {
    }

    public static RingDirHelper getInstance() {
        init();
        return sInstance;
    }

    /** Works out the root directory once; later calls keep it. */
    public static synchronized void init() {
        if (sRoot != null) {
            return;
        }
        Context context = MyApplication.getInstance().getApplicationContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        sRoot = base.getAbsolutePath() + File.separator;
    }

    private static String dir(String name) {
        init();
        File dir = new File(sRoot + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** Downloaded rings. */
    public static String getRingDir() {
        return dir("ring");
    }

    /** Same as {@link #getRingDir()}: where downloads are saved. */
    public static String getDirPath() {
        return getRingDir();
    }

    /** Works being released; emptied when no release is running. */
    public static String getReleaseDir() {
        return dir("release");
    }

    /** Temporary files, emptied when the app exits. */
    public static String getTempDir() {
        return dir("temp");
    }

    /** Listening cache. */
    public static String getCacheDir() {
        return dir("cache");
    }

    /** The cache file of {@code name}, with {@code suffix} appended. */
    public static String getCachePath(String name, String suffix) {
        return getCacheDir() + name + (suffix == null ? "" : suffix);
    }

    /** The cache file name of ring {@code ringId}, with {@code suffix} appended. */
    public static String getCacheFileName(String ringId, String suffix) {
        return getCachePath(ringId, suffix);
    }
}
