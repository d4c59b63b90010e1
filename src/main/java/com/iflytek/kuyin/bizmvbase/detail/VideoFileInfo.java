package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.lib.basefunction.file.FolderMgr;

import java.io.File;

/**
 * 视频铃声的视频文件在本地的位置：放在 mvphoneshow 目录下，文件名就是视频的id
 * （清理缓存时按id保留正在使用的视频，见 CachePhoneShowFilter）。
 * 目录不带结尾的分隔符。
 */
public class VideoFileInfo {

    public final String mId;
    public final String mUrl;

    public VideoFileInfo(String id, String url) {
        mId = id;
        mUrl = url;
    }

    public String getDestFileSavePath() {
        String dir = FolderMgr.getInstance().getMvphoneshowRootDir();
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - File.separator.length());
        }
        return dir;
    }

    public String getDestFileSaveName() {
        return mId;
    }
}
