package com.iflytek.lib.http.listener;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;

/**
 * The course of a download of one or more files, reported under the download's id.
 */
public interface OnDownloadListener {

    void onDownloadComplete(String downloadId, IDownloadItem... items);

    void onDownloadError(String downloadId, int errorCode, IDownloadItem... items);

    /**
     * Bytes done and bytes in all, and the speed in bytes a second.
     */
    void onDownloadProgress(String downloadId, long currentSize, long totalSize, long speed, IDownloadItem... items);
}
