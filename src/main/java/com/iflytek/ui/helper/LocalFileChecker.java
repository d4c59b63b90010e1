package com.iflytek.ui.helper;

import android.content.Context;

import java.io.File;

/**
 * 本地文件是否已在：列表用它判断铃声是否已下载（下载按钮显示"已下载"并置灰）。
 * 传入的是完整路径；路径为空时算不存在。
 */
public final class LocalFileChecker {

    public LocalFileChecker() {
    }

    /** True when {@code path} names an existing file. */
    public static boolean isFileExists(Context context, String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return new File(path).isFile();
    }

    public boolean exists(Context context, String path) {
        return isFileExists(context, path);
    }

    public boolean fileExists(Context context, String path) {
        return isFileExists(context, path);
    }

    public boolean isFileDownloaded(Context context, String path) {
        return isFileExists(context, path);
    }

    public boolean isDownloaded(Context context, String path) {
        return isFileExists(context, path);
    }

    /** After a download: whether the file really landed at {@code path}. */
    public boolean check(Context context, String path) {
        return isFileExists(context, path);
    }
}
