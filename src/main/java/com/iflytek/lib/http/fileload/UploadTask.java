/*
 * Uploads one file as a chain of 200 KiB chunk requests sent one after another. run sends the
 * first chunk, and each successful response in onResponse sends the next until the last one, which
 * marks the item complete. Every chunk URL carries its 1-based index and the block count, plus the
 * file URL once a response has returned one. Progress of the current chunk is turned into a
 * whole-file figure and reported at most once per 5 s. A failed request cancels the task, marks
 * the item failed and reports the error.
 */
package com.iflytek.lib.http.fileload;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.lib.http.fileload.Model.FileUploadItem;
import com.iflytek.lib.http.listener.OnProgressRequestListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.FileUploadRequest;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.http.result.FileUploadResult;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.List;

public class UploadTask implements Runnable, OnProgressRequestListener<FileUploadResult> {
    private static final String TAG = "UploadTask";

    private FileUploadItem mUploadCell;

    private OnSingleFileUploadListener mListener;

    /**
     * 204800 bytes. A 500000-byte file gives ceil(2.44) = 3 blocks, at offsets 0, 204800 and
     * 409600.
     */
    private static final int CHUNK_SIZE = 200 * 1024;

    private int mTotalBlkSize;

    /**
     * 1-based index of the chunk in flight.
     */
    private int mCurrentBlkIndex;

    /**
     * Per-file callbacks to the owner of the task, each with the item it concerns.
     */
    public interface OnSingleFileUploadListener {
        void onUploadComplete(BaseResult result, FileUploadItem cell);

        void onUploadError(int errorCode, String msg, FileUploadItem cell);

        void onUploadProgress(long currentSize, long totalSize, long speed, FileUploadItem cell);
    }

    private long mTotalSize;

    /**
     * elapsedRealtime of the last progress report; the starting 0 lets the first report through.
     */
    private long mLastUpdateTime = 0;

    /**
     * File URL from the latest response that had one; it is sent on later chunk URLs and stored on
     * the item at the end.
     */
    private String mDestUrl;

    /**
     * Every request sent so far, kept so cancel can stop them; cancel sets it to null.
     */
    private List<FileUploadRequest> mRequestList;

    private boolean mIsCanceled = false;

    public UploadTask(FileUploadItem cell, OnSingleFileUploadListener listener) {
        mRequestList = new ArrayList<FileUploadRequest>();
        mCurrentBlkIndex = 1;
        mUploadCell = cell;
        mListener = listener;
    }

    /**
     * Adds its pairs with a leading '&', so the base URL must already carry a query string. For
     * example, base up?k=1 on chunk 2 of 3, after a URL came back, gives
     * up?k=1&index=2&total=3&url= followed by that URL; url= is skipped if the base already has
     * one.
     */
    private String appendUrlParams(String url) {
        StringBuilder builder = new StringBuilder(url);
        builder.append("&");
        builder.append("index=");
        builder.append(mCurrentBlkIndex);
        builder.append("&");
        builder.append("total=");
        builder.append(mTotalBlkSize);

        if (!TextUtils.isEmpty(mDestUrl) && !url.contains("url=")) {
            builder.append("&");
            builder.append("url=");
            builder.append(mDestUrl);
        }

        return builder.toString();
    }

    /**
     * Cancels each queued request and drops the list; setting the flag makes later responses,
     * progress and failures return early.
     */
    public void cancel() {
        if (mIsCanceled) {
            Logger.log().d(TAG, "this upload task already has been canceled.");
            return;
        }
        if (mRequestList != null && !mRequestList.isEmpty()) {
            for (FileUploadRequest request : mRequestList) {
                request.cancel();
            }
            mRequestList.clear();
            mRequestList = null;
        }

        mIsCanceled = true;
        Logger.log().d(TAG, "upload task canceled.");
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }


    @Override
    public void onProgress(String id, long currentSize, long totalSize, long speed) {
        // update the upload progress every 5s
        if (SystemClock.elapsedRealtime() - mLastUpdateTime > 5000) {
            if (mIsCanceled) {
                return;
            }
            mLastUpdateTime = SystemClock.elapsedRealtime();
            Logger.log().e(TAG,
                    mUploadCell.mUploadingFile.getName() + " loadedIndex: " +
                            mCurrentBlkIndex + "/" + mTotalBlkSize +
                            "  loadedSize: " + ((long) (mCurrentBlkIndex - 1) * CHUNK_SIZE + currentSize) + "/" + mTotalSize
                            + " speed:" + speed);

            mUploadCell.updateProgress((long) (mCurrentBlkIndex - 1) * CHUNK_SIZE + currentSize, mTotalSize, speed);
            if (mListener != null) {
                mListener.onUploadProgress((long) (mCurrentBlkIndex - 1) * CHUNK_SIZE + currentSize, mTotalSize, speed, mUploadCell);
            }
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String errorMsg) {
        if (mIsCanceled) {
            return;
        }
        // Cancelling first stops the other requests and sets the flag, so this failure is reported
        // once and nothing follows it.
        cancel();
        mUploadCell.mFileUrl = null;
        // -2 is a settled state for MultiFileUploader, so a failed item still counts toward
        // completion.
        mUploadCell.mUploadState = -2;
        if (mListener != null) {
            mListener.onUploadError(errorCode, errorMsg, mUploadCell);
        }
    }

    /**
     * With no URL or no existing file, the item fails on the main thread, as a failed request
     * does, so it still counts as settled.
     */
    @Override
    public void run() {
        // Returns without any callback, so this item is never reported.
        if (mUploadCell == null) {
            Logger.log().e(TAG, "you can not upload a empty file list.");
            return;
        }

        if (!TextUtils.isEmpty(mUploadCell.mUrl) && mUploadCell.mUploadingFile != null && mUploadCell.mUploadingFile.exists()) {
            mTotalSize = mUploadCell.mUploadingFile.length();
            // An empty file gives 0 blocks, but one request still goes out, and its response
            // completes the item because 1 < 0 is false.
            mTotalBlkSize = (int) Math.ceil(mTotalSize / (double) CHUNK_SIZE);
            // 开启上传
            mCurrentBlkIndex = 1;
            FileUploadRequest request = new FileUploadRequest(
                    mUploadCell.mId,
                    appendUrlParams(mUploadCell.mUrl),
                    mUploadCell.mUploadingFile,
                    (mCurrentBlkIndex - 1) * CHUNK_SIZE, (long) CHUNK_SIZE);
            if (mRequestList != null) {
                mRequestList.add(request);
            }
            request.enqueue(UploadTask.this);
            // State 0 is neither settled value, so the uploader waits for this item.
            mUploadCell.mUploadState = 0;
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onRequestFailed(OnRequestListener.ERROR_NETWORK, "no url or file to upload");
                }
            });
        }
    }

    @Override
    public void onResponse(FileUploadResult response) {
        if (mIsCanceled) {
            return;
        }
        // An empty or missing URL keeps the previous one.
        if (response != null && !TextUtils.isEmpty(response.mFileUrl)) {
            mDestUrl = response.mFileUrl;
        }
        // More blocks remain, so the index advances and the next chunk is sent at its offset;
        // block 2 starts at 204800.
        if (mCurrentBlkIndex < mTotalBlkSize) {
            mCurrentBlkIndex++;
            FileUploadRequest nextRequest = new FileUploadRequest(
                    mUploadCell.mId,
                    appendUrlParams(mUploadCell.mUrl),
                    mUploadCell.mUploadingFile,
                    (long) (mCurrentBlkIndex - 1) * CHUNK_SIZE, (long) CHUNK_SIZE);
            // This is reached only while not canceled, and cancel nulls the list together with
            // setting the flag, so the list is still non-null here.
            mRequestList.add(nextRequest);
            nextRequest.enqueue(UploadTask.this);
        } else {
            // 单个文件上传完成 返回上传状态和文件id
            mUploadCell.mFileUrl = mDestUrl;
            // Reports full progress as 100 of 100, whatever the byte counts.
            mUploadCell.updateProgress(100L, 100L, 0L);
            mUploadCell.mUploadState = 1;
            if (mListener != null) {
                mListener.onUploadComplete(response, mUploadCell);
            }
        }
    }
}
