/*
 * Chooses the downloaded file when it exists and is non-empty, else the URL; an empty file counts
 * as not downloaded.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import android.text.TextUtils;

import java.io.File;

/**
 * 已下载到本地的文件优先，否则用网络地址
 */
final class MvPlayPaths {

    private MvPlayPaths() {
    }

    static String localOrUrl(String localPath, String url) {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                return localPath;
            }
        }
        return url;
    }
}
