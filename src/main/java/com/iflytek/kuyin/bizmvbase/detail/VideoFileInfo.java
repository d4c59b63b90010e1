/*
 * Describes one video for FileLoadAPI: the id doubles as the download id and the file name, the
 * url is where the file is fetched from, and the target folder is the phone-show root. Download
 * state and progress are kept in a DownloadProgressHolder, which the download code updates and
 * reads through the interface methods.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.view.View;

import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.http.fileload.Model.DownloadProgressHolder;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;

import java.io.File;

/**
 * 视频铃声的视频文件在本地的位置：放在 mvphoneshow 目录下，文件名就是视频的id
 * （清理缓存时按id保留正在使用的视频，见 CachePhoneShowFilter）。
 * 目录不带结尾的分隔符。也是从 mUrl 下载这个视频的下载项（FileLoadAPI）。
 */
public class VideoFileInfo implements IDownloadItem {

    public final String mId;
    public final String mUrl;
    /**
     * One holder per item; it keeps the state and sizes reported through updateFileLoadState and
     * updateProgress.
     */
    private final DownloadProgressHolder mProgressHolder = new DownloadProgressHolder();

    public VideoFileInfo(String id, String url) {
        mId = id;
        mUrl = url;
    }

    public String getDestFileSavePath() {
        String dir = FolderMgr.getInstance().getMvphoneshowRootDir();
        // Strips one trailing separator, e.g. x/mvphoneshow/ becomes x/mvphoneshow; a folder
        // without one is returned unchanged.
        if (dir.endsWith(File.separator)) {
            dir = dir.substring(0, dir.length() - File.separator.length());
        }
        return dir;
    }

    /**
     * The name has no extension; load looks for the downloaded file by this same name.
     */
    public String getDestFileSaveName() {
        return mId;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getDownloadUrl() {
        return mUrl;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public int getFileLoadState() {
        return mProgressHolder.getFileLoadState();
    }

    @Override
    public long getTotalSize() {
        return mProgressHolder.getTotalSize();
    }

    @Override
    public long getCurrentSize() {
        return mProgressHolder.getCurrentSize();
    }

    @Override
    public long getDownloadSpeed() {
        return mProgressHolder.getDownloadSpeed();
    }

    @Override
    public void updateFileLoadState(int fileLoadState) {
        mProgressHolder.updateFileLoadState(fileLoadState);
    }

    @Override
    public void updateProgress(long currentSize, long totalSize, long downloadSpeed) {
        mProgressHolder.updateProgress(currentSize, totalSize, downloadSpeed);
    }
}
