/*
 * Describes one apk download to the http file loader: the url, the target folder and file name,
 * and the app it belongs to. The file path also serves as the download id. Load state, sizes and
 * speed are not kept in fields of the item. They are delegated to a DownloadProgressHolder, which
 * the loader writes through updateFileLoadState and updateProgress and reads back through the
 * getters.
 */
package com.iflytek.corebusiness.appdownload;

import android.view.View;

import com.iflytek.lib.http.fileload.Model.DownloadProgressHolder;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;

import java.io.File;
import java.io.Serializable;

/**
 * 要下载的一个安装包：下载地址、保存目录和文件名，以及它属于哪个应用（应用标识、应用名，通知栏等处显示）。
 */
public class ApkDownloadItem implements IDownloadItem, Serializable {

    private static final long serialVersionUID = 1L;

    public String mSaveFolder;
    public String mSaveName;
    public String mUrl;
    public String mAppId;
    public String mAppName;
    /**
     * Created with the item, so the progress getters and updates never meet a null holder.
     */
    public DownloadProgressHolder mProgressHolder = new DownloadProgressHolder();

    /**
     * @param saveFolder 保存目录
     * @param saveName   保存的文件名
     * @param url        下载地址
     */
    public ApkDownloadItem(String saveFolder, String saveName, String url) {
        mSaveFolder = saveFolder;
        mSaveName = saveName;
        mUrl = url;
    }

    public void setAppInfo(String appId, String appName) {
        mAppId = appId;
        mAppName = appName;
    }

    public File getApkFile() {
        // Joins folder and name: folder "/sdcard/apk" and name "a.apk" give "/sdcard/apk/a.apk". A
        // null folder gives just the name as a relative path.
        return new File(mSaveFolder, mSaveName);
    }

    /**
     * The download is known by its file, so two items of one apk are one download.
     */
    @Override
    public String getId() {
        // The fields are public, so reassigning mSaveFolder or mSaveName after queuing changes the
        // id.
        return getApkFile().getAbsolutePath();
    }

    @Override
    public String getDownloadUrl() {
        return mUrl;
    }

    @Override
    public String getDestFileSavePath() {
        // Returns the folder only; the file name comes from getDestFileSaveName.
        return mSaveFolder;
    }

    @Override
    public String getDestFileSaveName() {
        return mSaveName;
    }

    @Override
    public View getAdView() {
        // Apk downloads come with no ad view.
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
