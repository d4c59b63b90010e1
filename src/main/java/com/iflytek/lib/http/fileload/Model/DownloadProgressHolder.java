/*
 * A mutable holder for one item's download state, byte counts and speed; an IDownloadItem can keep
 * one and forward its getters and update calls to it. Because it is Serializable, it can be saved
 * or passed along with its item.
 */
package com.iflytek.lib.http.fileload.Model;

import java.io.Serializable;

/**
 * Keeps an item's download state and progress for its IDownloadItem methods.
 */
public class DownloadProgressHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at -1 (not known yet) until a download sets it.
     */
    private int mFileLoadState = IDownloadItem.STATE_UNKNOWN;
    private long mCurrentSize;
    private long mTotalSize;
    private long mDownloadSpeed;

    public int getFileLoadState() {
        return mFileLoadState;
    }

    public long getCurrentSize() {
        return mCurrentSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public long getDownloadSpeed() {
        return mDownloadSpeed;
    }

    public void updateFileLoadState(int fileLoadState) {
        mFileLoadState = fileLoadState;
    }

    /**
     * The total may be -1 when the server gave no length; the speed is in bytes a second.
     */
    public void updateProgress(long currentSize, long totalSize, long downloadSpeed) {
        mCurrentSize = currentSize;
        mTotalSize = totalSize;
        mDownloadSpeed = downloadSpeed;
    }
}
