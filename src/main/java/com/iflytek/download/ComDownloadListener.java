package com.iflytek.download;

import com.iflytek.ringitemdownload.RingItemDownloadListener;

/**
 * Told the course of a {@link DownloadManager} download, on the download thread, together with
 * the ring row that asked for it.
 */
public interface ComDownloadListener {

	void onComDownloadStart(DownloadItemProvider task, RingItemDownloadListener listener);

	void onComDownloadProgress(DownloadItemProvider task, long total, long progress, RingItemDownloadListener listener);

	void onComDownloadComplete(DownloadItemProvider task, RingItemDownloadListener listener);

	/** errorCode is one of DownloadManager2.ERROR_*. */
	void onComDownloadError(DownloadItemProvider task, int errorCode, RingItemDownloadListener listener);
}
