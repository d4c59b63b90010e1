/*
 * Runs one download task per item on the given executor and merges their callbacks into one stream
 * of events for a single listener, keyed by this downloader's id. startDownload creates and queues
 * the tasks and passes this object to each as its listener, so per-item progress, completion and
 * error reports arrive in the callbacks below. Progress is summed over all items. Completion or
 * error is passed on only once every non-null item is in state 1 or -2, and after that all further
 * reports are dropped. When async delivery is chosen, listener calls are posted through the
 * FileLoadAPI delivery instead of running on the reporting thread.
 */
package com.iflytek.lib.http.fileload;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.concurrent.Executor;

public class MultiFileDownloader implements OnDownloadListener {
    private static final String TAG = "MultiFileDownloader";

    /**
     * Set by cancel, and also once every item has settled, so it doubles as a finished flag: each
     * callback returns early while it is true.
     */
    private boolean mIsCanceled = false;

    /**
     * True from startDownload until the first complete or error report, whichever task sends it.
     */
    private boolean mIsDownloading = false;

    private OnDownloadListener mListener;

    private Executor mExecutor;

    private IDownloadItem[] mDownloadList;

    private String mId;

    /**
     * Together with mLastUpdateProTime this only throttles the progress log line; listener updates
     * are not throttled.
     */
    private long mLastDownloadSize = 0;

    private long mLastUpdateProTime = 0;

    /**
     * Taken from useAsyncListener; when true, listener calls are posted through the FileLoadAPI
     * delivery.
     */
    private boolean mOptUIThread = true;

    private boolean mSupportResumeDownload = true;

    /**
     * Holds the summed figures as they were at posting time, so a posted callback reports those
     * values; mListener itself is read when it runs.
     */
    public class ProgressRunnable implements Runnable {
        public long current = 0;

        public long total = 0;

        public long speed = 0;

        private ProgressRunnable(long current, long total, long speed) {
            this.current = current;
            this.total = total;
            this.speed = speed;
        }

        @Override
        public void run() {
            if (mListener != null) {
                mListener.onDownloadProgress(mId, current, total, speed);
            }
        }
    }

    /**
     * One slot per item, filled in item order by startDownload; the slots stay null until then.
     */
    private DownloadTask[] mDownloadTasks;

    public MultiFileDownloader(Executor executor, String id, OnDownloadListener listener,
                               boolean supportResumeDownload, boolean useAsyncListener,
                               IDownloadItem... downloadItems) {
        mExecutor = executor;
        mId = id;
        mListener = listener;
        mDownloadList = downloadItems;
        mSupportResumeDownload = supportResumeDownload;
        mOptUIThread = useAsyncListener;
        mDownloadTasks = new DownloadTask[downloadItems.length];
    }


    /**
     * Cancels every task and sets the flag, after which all callbacks are ignored; a second call
     * returns at once.
     */
    public void cancel() {
        if (mIsCanceled) {
            return;
        }
        mIsDownloading = false;
        if (mDownloadTasks != null && mDownloadTasks.length > 0) {
            for (DownloadTask task : mDownloadTasks) {
                task.cancel();
            }
        }
        mIsCanceled = true;
    }

    public String getDownloadId() {
        return mId;
    }

    public boolean isDownloading() {
        return mIsDownloading;
    }

    @Override
    public synchronized void onDownloadComplete(String o, IDownloadItem... list) {
        mIsDownloading = false;
        if (mIsCanceled) {
            Logger.log().e(TAG, "onDownloadComplete: but download task is canceled.");
            return;
        }
        synchronized (this) {
            // Null items are skipped and the rest count as settled in state 1 or -2; for example
            // states {1, -2, null} settle, {1, 0} do not.
            boolean allDownloaded = true;
            for (IDownloadItem cell : mDownloadList) {
                if (cell != null && cell.getFileLoadState() != 1
                        && cell.getFileLoadState() != -2) {
                    allDownloaded = false;
                    break;
                }
            }
            if (allDownloaded) {
                if (mListener != null) {
                    if (mOptUIThread) {
                        FileLoadAPI.getInstance().getDelivery().post(new Runnable() {
                            @Override
                            public void run() {
                                mListener.onDownloadComplete(mId, mDownloadList);
                            }
                        });
                    } else {
                        mListener.onDownloadComplete(mId, mDownloadList);
                    }
                }
            }
            // Once everything has settled the flag is set, so later reports from any task are
            // dropped and the listener hears the result only once.
            mIsCanceled = allDownloaded;
        }
    }

    @Override
    public synchronized void onDownloadError(String downloadId, int errorCode, IDownloadItem... list) {
        mIsDownloading = false;
        if (mIsCanceled) {
            Logger.log().d(TAG, "onDownloadError but download task is canceled.");
            return;
        }
        synchronized (this) {
            boolean allDownloaded = true;
            for (IDownloadItem cell : mDownloadList) {
                if (cell != null && cell.getFileLoadState() != 1
                        && cell.getFileLoadState() != -2) {
                    allDownloaded = false;
                    break;
                }
            }
            if (allDownloaded) {
                if (mOptUIThread) {
                    FileLoadAPI.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onDownloadError(mId, errorCode, mDownloadList);
                            }
                        }
                    });
                } else {
                    if (mListener != null) {
                        mListener.onDownloadError(mId, errorCode, mDownloadList);
                    }
                }
            }
            mIsCanceled = allDownloaded;
        }
    }

    @Override
    public void onDownloadProgress(String downloadId, long currentSize, long totalSize, long speed, IDownloadItem... list) {
        // when the download task has been canceled, don't callback the progress update
        if (mIsCanceled) {
            Logger.log().d(TAG, "onDownload progress but download task is canceled.");
            return;
        }
        // Totals come from each item's own counters, not from the arguments: items at 40/100 and
        // 10/50 report 50/150, with their speeds added.
        long overallCurrent = 0, overallTotal = 0, overallSpeed = 0;
        for (IDownloadItem cell : mDownloadList) {
            overallCurrent += cell.getCurrentSize();
            overallTotal += cell.getTotalSize();
            overallSpeed += cell.getDownloadSpeed();
        }

        // mLastUpdateProTime starts at 0, so the first call that sees growth logs; after that at
        // most one log line per 5 s, and only when currentSize grew.
        if (System.currentTimeMillis() - mLastUpdateProTime > 5000 && currentSize > mLastDownloadSize) {
            Logger.log().d(TAG, "speed time:" + (System.currentTimeMillis() - mLastUpdateProTime) + " currentSize:" + currentSize
                    + " last size:" + mLastDownloadSize);
            mLastUpdateProTime = System.currentTimeMillis();
            mLastDownloadSize = currentSize;
        }
        if (mOptUIThread) {
            FileLoadAPI.getInstance().getDelivery().post(new ProgressRunnable(overallCurrent, overallTotal, overallSpeed));
        } else {
            if (mListener != null) {
                mListener.onDownloadProgress(mId, overallCurrent, overallTotal, overallSpeed);
            }
        }
    }

    public void startDownload() {
        // With no items nothing is queued and mIsDownloading stays false.
        if (mDownloadList != null && mDownloadList.length > 0) {
            mIsDownloading = true;
            int i = 0;
            for (IDownloadItem cell : mDownloadList) {
                // Each task gets this downloader as its listener, which ties its reports to the
                // callbacks above.
                DownloadTask task = new DownloadTask(cell, mSupportResumeDownload, MultiFileDownloader.this);
                mDownloadTasks[i++] = task;
                mExecutor.execute(task);
            }
        }
    }
}
