package com.iflytek.download;

import com.iflytek.ringitemdownload.DownloadCallbackInfo;

/**
 * Told the course of a DownloadManager2 download, on the download thread.
 */
public interface DownloadListener {
	void onComDownloadStart(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo);

	/** Bytes done and total bytes of all the provider's files. */
	void onComDownloadProgress(DownloadItemProvider provider, long completedSize, long totalSize, DownloadCallbackInfo callbackInfo);

	void onComDownloadComplete(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo);

	/** errorType is one of DownloadManager2.ERROR_*. */
	void onComDownloadError(DownloadItemProvider provider, int errorType, DownloadCallbackInfo callbackInfo);
}
