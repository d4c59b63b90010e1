package com.iflytek.download;

import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.ringitemdownload.RingItemDownloadListener;

/**
 * Downloads for a ring list: runs the download on {@link DownloadManager2} and tells a
 * {@link ComDownloadListener} its course along with the ring row that asked for it.
 */
public final class DownloadManager {

	private static DownloadManager sInstance;

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadManager();
		}
		return sInstance;
	}

	/** Starts downloading the item's files; an earlier download of the same item is cancelled. */
	public void download(DownloadItemProvider item, final ComDownloadListener listener,
			RingItemDownloadListener rowListener) {
		DownloadCallbackInfo info = new DownloadCallbackInfo(0,
				rowListener != null ? rowListener.getPosition() : -1, rowListener);
		DownloadManager2.getInstance().download(item, listener == null ? null : new DownloadListener() {
			@Override
			public void onComDownloadStart(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {
				listener.onComDownloadStart(provider, rowOf(callbackInfo));
			}

			@Override
			public void onComDownloadProgress(DownloadItemProvider provider, long completedSize, long totalSize,
					DownloadCallbackInfo callbackInfo) {
				listener.onComDownloadProgress(provider, totalSize, completedSize, rowOf(callbackInfo));
			}

			@Override
			public void onComDownloadComplete(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {
				listener.onComDownloadComplete(provider, rowOf(callbackInfo));
			}

			@Override
			public void onComDownloadError(DownloadItemProvider provider, int errorType,
					DownloadCallbackInfo callbackInfo) {
				listener.onComDownloadError(provider, errorType, rowOf(callbackInfo));
			}
		}, info);
	}

	public void cancel(DownloadItemProvider item) {
		DownloadManager2.getInstance().cancel(item);
	}

	private static RingItemDownloadListener rowOf(DownloadCallbackInfo info) {
		return info != null && info.extra instanceof RingItemDownloadListener
				? (RingItemDownloadListener) info.extra : null;
	}
}
