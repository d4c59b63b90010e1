package com.iflytek.lib.http.fileload.Model;

import java.io.File;

/**
 * A file to upload in chunks to a URL, with its state (-1 not started, 0 uploading, 1 done,
 * -2 failed), progress, and the URL the server stored it under.
 */
public class FileUploadItem {

    public String mId;
    public String mUrl;
    public File mUploadingFile;
    public String mFileUrl;
    public int mUploadState = -1;

    private long mCurrentSize;
    private long mTotalSize;
    private long mSpeed;

    public FileUploadItem(String id, String url, File file) {
        mId = id;
        mUrl = url;
        mUploadingFile = file;
    }

    public void updateProgress(long currentSize, long totalSize, long speed) {
        mCurrentSize = currentSize;
        mTotalSize = totalSize;
        mSpeed = speed;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getSpeed() {
        return mSpeed;
    }
}
