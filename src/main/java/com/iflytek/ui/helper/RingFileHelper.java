package com.iflytek.ui.helper;

import com.iflytek.utility.StringUtils;

/**
 * 网络铃声（如背景音乐）在本地音频缓存里的文件。
 */
public final class RingFileHelper {

    private static final RingFileHelper sInstance = new RingFileHelper();

    private RingFileHelper() {
    }

    public static RingFileHelper getInstance() {
        StoragePaths.getInstance();
        return sInstance;
    }

    /** The local file kept for the audio at {@code netUrl}; null for a blank url. */
    public static String getFilePath(String netUrl) {
        if (StringUtils.isBlank(netUrl)) {
            return null;
        }
        return StoragePaths.getAudioCachePath(netUrl, ".");
    }
}
