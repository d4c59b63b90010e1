package com.iflytek.http;

import android.content.Context;

import java.io.File;

/**
 * Downloads one ring (a WebMusicItem: its address and file name) into a directory, in the
 * background, and tells a DownloadInfoListener. With checkLocal, a file already saved under the
 * item's name is reported finished at once, without the network.
 */
public final class WebDownloader {

	private final WebMusicItem mItem;
	private final Context mContext;
	private final String mSaveDir;
	private final boolean mCheckLocal;
	private DownloadInfoListener mListener;
	private MusicDownloadTask mTask;

	public WebDownloader(WebMusicItem item, Context context, String saveDir, boolean checkLocal) {
		mItem = item;
		mContext = context;
		mSaveDir = saveDir;
		mCheckLocal = checkLocal;
	}

	public void setDownloadInfoListener(DownloadInfoListener listener) {
		mListener = listener;
	}

	/** Starts the download on a thread of its own; the listener hears it from that thread. */
	public void startAsync() {
		stopDownload();
		if (mCheckLocal && mSaveDir != null && mItem != null && mItem.getFileName() != null
				&& new File(mSaveDir, mItem.getFileName()).isFile()) {
			if (mListener != null) {
				mListener.onDownloadStarted(mItem);
				mListener.onDownloadCompleted();
			}
			return;
		}
		MusicDownloadTask task = new MusicDownloadTask(mItem, mContext, mSaveDir);
		task.setListener(mListener);
		mTask = task;
		new Thread(task, "WebDownloader").start();
	}

	/** Stops the download; the listener hears nothing more of it. */
	public void stopDownload() {
		if (mTask != null) {
			mTask.setListener(null);
			mTask.cancel();
			mTask = null;
		}
	}
}
