package com.iflytek.lib.http.listener;

import com.iflytek.lib.http.fileload.Model.FileUploadItem;
import com.iflytek.lib.http.result.BaseResult;

/**
 * The course of an upload of one or more files, reported under the upload's id.
 */
public interface OnUploadListener {

    void onUploadComplete(String uploaderId, BaseResult result, FileUploadItem... items);

    void onUploadError(String uploaderId, int errorCode, String msg, FileUploadItem... items);

    void onUploadProgress(String uploaderId, long currentSize, long totalSize, long speed, FileUploadItem... items);
}
