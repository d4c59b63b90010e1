/*
 * Names the local file for a separately downloaded audio track: the folder comes from FolderMgr,
 * and the file name is the MD5 of the url plus the extension that getExtension pulls from it.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.lib.basefunction.file.FolderMgr;

/**
 * 视频铃声单独的音频文件在本地的位置：mvphoneshow/audio/ 目录（带结尾的分隔符），
 * 文件名是地址的MD5加上地址里的扩展名。
 */
public class AudioFileInfo {

    public final String mUrl;

    public AudioFileInfo(String url) {
        mUrl = url;
    }

    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getMvphoneshowDir("audio");
    }

    public String getDestFileSaveName() {
        return FolderMgr.getInstance().getFileNameByMD5(mUrl, getExtension(mUrl));
    }

    /**
     * 地址最后一段里最后一个点之后的部分（去掉查询串）；没有时为空串
     */
    static String getExtension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // E.g. a/b/song.mp3?x=1 is cut to a/b/song.mp3 and yields mp3; a/b.c/song (dot before the
        // last slash) and song. (trailing dot) yield an empty string.
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1);
    }
}
