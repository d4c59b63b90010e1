/*
 * Uploads several files in parallel, with one UploadTask per item on the given executor, and
 * merges their per-file callbacks into one listener keyed by the uploader id. Progress is summed
 * over all items and passed on at most once per 5 s. Completion is passed on once every item's
 * state is 1 or -2, and after that all callbacks are ignored. Each single error is forwarded as
 * soon as it arrives.
 */
package com.iflytek.lib.http.fileload;

import com.iflytek.lib.http.fileload.Model.FileUploadItem;
import com.iflytek.lib.http.listener.OnUploadListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.concurrent.Executor;

/**
 * <p>文件上传</p>
 */
public class MultiFileUploader implements UploadTask.OnSingleFileUploadListener {
    private static final String TAG = "MultiFileUploader";
    private FileUploadItem[] mUploadCellList;
    private OnUploadListener mListener;
    /**
     * Set by cancel, or once every item has settled; every callback returns early while it is
     * true.
     */
    private boolean mIsCanceled = false;
    private String mUploaderId;
    private Executor mExecutor;
    /**
     * Throttle state for progress: the time and the summed size of the last forwarded update.
     */
    private long mLastUpdateTime = 0;
    private long mLastUpdateLength = 0;

    public MultiFileUploader(String uploaderId, OnUploadListener Listener, Executor executor, FileUploadItem... uploadCellList) {
        mUploaderId = uploaderId;
        mUploadCellList = uploadCellList;
        mListener = Listener;
        mExecutor = executor;
        mUploadTasks = new UploadTask[uploadCellList.length];
    }

    /**
     * One slot per item, filled by startUpload; cancel skips slots that are still null.
     */
    private UploadTask[] mUploadTasks;

    public void cancel() {
        if (mIsCanceled) {
            return;
        }
        if (mUploadTasks != null && mUploadTasks.length > 0) {
            for (UploadTask task : mUploadTasks) {
                if (task != null) {
                    task.cancel();
                }
            }
        }
        mIsCanceled = true;
    }

    @Override
    public void onUploadComplete(BaseResult result, FileUploadItem cell) {
        if (mIsCanceled) {
            return;
        }
        // Every item is checked, and the result passed on is the one from the item that settled
        // last.
        boolean allUploaded = true;
        for (FileUploadItem item : mUploadCellList) {
            // 1: complete, -2: failed
            if (item.mUploadState != 1 && item.mUploadState != -2) {
                allUploaded = false;
            }
        }
        if (allUploaded) {
            if (mListener != null) {
                mListener.onUploadComplete(mUploaderId, result, mUploadCellList);
            }
            mIsCanceled = true;
        }
    }

    @Override
    public void onUploadError(int errorCode, String msg, FileUploadItem cell) {
        if (mIsCanceled) {
            return;
        }
        // Errors are forwarded per item and do not set the flag, so the other items keep uploading
        // and completion can still be reported once all have settled.
        if (mListener != null) {
            mListener.onUploadError(mUploaderId, errorCode, msg, mUploadCellList);
        }
    }

    @Override
    public void onUploadProgress(long currentSize, long totalSize, long speed, FileUploadItem cell) {
        if (mIsCanceled) {
            return;
        }
        long realCurrentSize = 0;
        long realTotalSize = 0;
        for (FileUploadItem item : mUploadCellList) {
            realCurrentSize += item.getCurrentSize();
            realTotalSize += item.getTotalSize();
        }
        // An update goes out only when more than 5 s have passed and the summed size grew: 300000
        // of 600000 bytes after 6 s is sent, while the same 300000 again is not. The speed passed
        // on is that of the reporting item only.
        if (System.currentTimeMillis() - mLastUpdateTime > 5000 && realCurrentSize > mLastUpdateLength) {
            Logger.log().e(TAG, "current/total:" + realCurrentSize + "/" + realTotalSize + " at speed:" + speed);
            mLastUpdateTime = System.currentTimeMillis();
            mLastUpdateLength = realCurrentSize;
            if (mListener != null) {
                mListener.onUploadProgress(mUploaderId, realCurrentSize, realTotalSize, speed, mUploadCellList);
            }
        }
    }

    public void startUpload() {
        // With no items nothing is queued and no callback ever comes.
        if (mUploadCellList != null && mUploadCellList.length > 0) {
            int i = 0;
            for (FileUploadItem cell : mUploadCellList) {
                UploadTask task = new UploadTask(cell, this);
                mUploadTasks[i++] = task;
                mExecutor.execute(task);
            }
        }
    }
}
