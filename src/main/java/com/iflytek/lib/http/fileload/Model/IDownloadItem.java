package com.iflytek.lib.http.fileload.Model;

import android.view.View;

/**
 * A file to download: where from, where to, and its download state and progress.
 * States: -1 not known yet, 0 downloading, 1 downloaded, -2 failed.
 */
public interface IDownloadItem {

    int STATE_UNKNOWN = -1;
    int STATE_DOWNLOADING = 0;
    int STATE_DOWNLOADED = 1;
    int STATE_FAILED = -2;

    String getId();

    String getDownloadUrl();

    /** The directory the file is saved in. */
    String getDestFileSavePath();

    /** The file's name in that directory. */
    String getDestFileSaveName();

    /** An ad view shown with the item, or null. */
    View getAdView();

    int getFileLoadState();

    long getTotalSize();

    long getCurrentSize();

    long getDownloadSpeed();

    void updateFileLoadState(int fileLoadState);

    void updateProgress(long currentSize, long totalSize, long downloadSpeed);
}
