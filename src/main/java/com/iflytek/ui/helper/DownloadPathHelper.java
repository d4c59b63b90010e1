package com.iflytek.ui.helper;

import java.io.File;

/**
 * 下载文件放在哪里：铃声下载目录（即 RingDirHelper 的铃声目录）和用户头像目录，路径都以 "/" 结尾。
 */
public final class DownloadPathHelper {

    private static final DownloadPathHelper sInstance = new DownloadPathHelper();

    private DownloadPathHelper() {
    }

    public static DownloadPathHelper getInstance() {
        init();
        return sInstance;
    }

    public static void init() {
        RingDirHelper.init();
    }

    public static String getRingDir() {
        return RingDirHelper.getRingDir();
    }

    public static String getRingDownloadDir() {
        return RingDirHelper.getRingDir();
    }

    /** Downloaded user pictures. */
    public static String getUserIconDir() {
        File dir = new File(RingDirHelper.getCacheDir(), "usericon");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The cache directory (temporary rings and pictures), ending with "/". */
    public static String getCacheDirPath() {
        return RingDirHelper.getCacheDir();
    }

    /** Deletes the directory with everything in it. */
    public void deleteDir(File dir) {
        StoragePaths.deleteRecursively(dir);
    }

    /** Bytes taken by the directory and everything in it. */
    public long getDirSize(File dir) {
        return StoragePaths.getInstance().getSize(dir);
    }

    /**
     * The file a ring is played from: a local file is its own, an address gets its listening
     * cache file (with {@code suffix} appended).
     */
    public static String getFileName(String url, String suffix) {
        if (url != null && url.startsWith("/") && new File(url).exists()) {
            return url;
        }
        return StoragePaths.getAudioCachePath(url, suffix);
    }

    /** The download path of {@code fileName}. */
    public static String getFilePath(String fileName) {
        return getRingDownloadDir() + fileName;
    }

    /**
     * Where the user's picture is kept: without a url the picture waiting to be uploaded, else the
     * picture of that url.
     */
    public static String getImagePath(String userId, String url) {
        if (url == null) {
            return getUserIconDir() + userId + "_upload.jpg";
        }
        return getUserIconDir() + userId + "_" + Integer.toHexString(url.hashCode()) + ".jpg";
    }
}
