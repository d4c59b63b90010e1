/*
 * Wraps one ring download for a WebMusicItem. start() or run() tells the listener the download
 * began, checks external storage, creates the ring directory and hands the item to
 * DownloadManager2, with this object as its callback. From then on the manager's callbacks drive
 * the task: the first progress event checks free space and may abort, later ones update the item's
 * sizes, completion media-scans the saved file, and errors delete the partial file. Every listener
 * call goes through a weak reference, so a collected or stopped listener simply hears nothing
 * more.
 */
package com.iflytek.http;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager2;
import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.ringdiyclient.common.utils.SdcardUtils;
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.MediaStoreUtil;

import java.io.File;
import java.lang.ref.WeakReference;

public final class MusicDownloadTask implements DownloadListener, Comparable, Runnable {
	/**
	 * Default save directory: the ring directory, read once by the static block at the end when
	 * the class loads.
	 */
	private static final String downloadDir;
	
	/**
	 * Weak, so the task never keeps a screen alive; every use checks both the reference and its
	 * target for null.
	 */
	WeakReference<TaskListener> listenerRef;
	private String savePath = downloadDir;
	private String fileName;
	private WebMusicItem item;
	private Context context;
	private boolean cancelled = false;
	/**
	 * Set true in the constructor rather than in start(), and cleared on every cancel, error and
	 * completion path; callers read it to know whether the task is still live.
	 */
	public boolean downloading = false;
	/**
	 * Makes the free-space check run on the first progress event only.
	 */
	private boolean firstProgress = true;
	
	
	@Override
	public final int compareTo(Object arg0) {
		// Every task compares equal, so sorting tasks or queueing them by priority imposes no
		// order.
		return 0;
	}
	
	@Override
	public final void onComDownloadStart(DownloadItemProvider itemProvider , DownloadCallbackInfo callbackInfo) {
		
	}
	
	@Override
	public final void onComDownloadProgress(DownloadItemProvider itemProvider,
			long completedSize, long totalSize, DownloadCallbackInfo callbackInfo) {
		if (firstProgress) {
			firstProgress = false;
			// 检查空间状况
			File sc = Environment.getExternalStorageDirectory();
			StatFs stats = new StatFs(sc.getPath());
			long blockSize = stats.getBlockSize();

			long availBlocks = stats.getAvailableBlocks();

			boolean OK;
			// Free bytes are available blocks times block size. With 4096-byte blocks and 1000
			// free blocks that is 4,096,000 bytes, so a 5,000,000-byte file fails the check and
			// the download is aborted.
			if (availBlocks * blockSize < totalSize) {
				// From an Activity the space warning is posted to its UI thread; otherwise it is
				// delivered on whatever thread made this callback.
				if ((context instanceof Activity)) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							if (listenerRef != null) {
								TaskListener listener = listenerRef.get();
								if (listener != null) {
									listener.onSdcardSpaceError();
								}
							}
						}
					});
				} else {
					if (listenerRef != null) {
						TaskListener listener = listenerRef.get();
						if (listener != null) {
							listener.onSdcardSpaceError();
						}
					}
				}
				OK = false;
			} else {
				OK = true;
			}

			if (!OK) {
				downloading = false;
				// Deletes the partial file and reports onError(false) right after the space
				// warning; cancel() then stops the transfer in DownloadManager2.
				cancelWithError(false);
				cancel();
				return;
			}
		}
		// 空间够
		item.setFileLength(totalSize);
		item.setCurrentDownloadingSize(completedSize);
		if (listenerRef != null) {
			TaskListener listener = listenerRef.get();
			if (listener != null) {
				listener.onProgress(item);
			}
		}
	}
	

	@Override
	public final void onComDownloadComplete(DownloadItemProvider itemProvider, DownloadCallbackInfo callbackInfo) {
		// The finished file is looked up under the item's current file name, while the media scan
		// and the local check use the name captured in the constructor.
		final String savePathFromItem = item.getFileName();
		File f = new File(savePath + savePathFromItem);
		if (f.exists() && f.isFile()) {
			File targetFile = new File(savePath + fileName);
			
			//目标文件的 Absolute Path
			String absPath = targetFile.getAbsolutePath();
			MediaStoreUtil.scanMediaFile(absPath);
			
			if (listenerRef != null) {
				TaskListener listener = listenerRef.get();
				if (listener != null) {
					listener.onDownloadCompleted();
				}
			}
			
			new LocalFileChecker().check(context, absPath);
		} else {
			if (listenerRef != null) {
				TaskListener listener = listenerRef.get();
				if (listener != null) {
					listener.onError(true);
				}
			}
		}
		downloading = false;
	}
	
	@Override
	public final void onComDownloadError(DownloadItemProvider itemProvider,
			int errorType , DownloadCallbackInfo callbackInfo) {
		
		// The flag passed on to onError tells the listener whether the storage card is at fault.
		boolean sdcardError = SdcardUtils.isSdcardError(context);

		cancelWithError(sdcardError);
		downloading = false;
	}

	
	/**
	 * A null savePath keeps the class default ring directory; the chosen directory is also written
	 * back into the item.
	 */
	public MusicDownloadTask(WebMusicItem item, Context context, String savePath) {
		if (savePath != null) {
			this.savePath = savePath;
		}

		cancelled = false;
		this.context = context;
		this.item = item;
		this.item.setSaveDir(this.savePath);
		this.downloading = true;
		this.fileName = this.item.getFileName();
	}

	
	public final void setListener(TaskListener listener) {
		// Only a weak reference is kept, so the caller must hold the listener strongly for
		// callbacks to arrive.
		listenerRef = new WeakReference<TaskListener>(listener);
	}

	
	public final void start() {
		notifyDownloadStarted();
		checkStorageAndDownload();
	}
	
	private void checkStorageAndDownload() {
		StoragePaths.getInstance();
		// Without external storage the listener hears onSdcardInvalid and nothing is enqueued.
		if (!StoragePaths.isExternalStorageAvailable()) {
			if (listenerRef != null) {
				TaskListener listener = listenerRef.get();
				if (listener != null) {
					listener.onSdcardInvalid();
				}
			}
			downloading = false;
		} else {
			StoragePaths.getInstance();
			StoragePaths.ensureDir(StoragePaths.getRingDir());
			StoragePaths.getInstance();
			// Availability is checked again after creating the directory; losing it here is
			// reported as a storage-card error.
			if (!StoragePaths.isExternalStorageAvailable()) {
				cancelWithError(true);
			} else {
				DownloadManager2.getInstance().download(item,this,null);
			}
		}
	}
	
	
	public final void cancel() {
		DownloadManager2.getInstance().cancel(item);
		downloading = false;
	}

	/** Stops the download; the listener hears nothing more of it. */
	public final void stop() {
		listenerRef = null;
		cancel();
	}
	
	/**
	 * Shared failure path: clears the flag, removes any partial file at savePath plus the item's
	 * file name, then reports the flag. It does not cancel the transfer itself, so callers that
	 * need that also call cancel().
	 */
	private void cancelWithError(boolean sdcardError) {
		downloading = false;
		File localFile = new File(savePath + item.getFileName());
		if (localFile.exists()) {
			localFile.delete();
		}
		if (listenerRef != null) {
			TaskListener listener = listenerRef.get();
			if (listener != null) {
				listener.onError(sdcardError);
			}
		}
	}


	@Override
	public final void run() {
		notifyDownloadStarted();
		checkStorageAndDownload();
	}

	
	private void notifyDownloadStarted() {
		if (listenerRef != null) {
			TaskListener listener = listenerRef.get();
			if (listener != null) {
				listener.onDownloadStarted(item);
			}
		}
	}
	
	/** The listener the screens implement for a download: the same callbacks as TaskListener. */
	public interface MusicDownloadListener extends TaskListener {
	}

	public interface TaskListener {
		
		void onDownloadCompleted();
		
		void onDownloadStarted(WebMusicItem item);
		
		/**
		 * True for a storage-card error at failure time, for storage lost before enqueueing, or
		 * for a missing file after completion; false after the free-space check fails.
		 */
		void onError(boolean flag);
		
		void onProgress(WebMusicItem item);
		
		void onSdcardInvalid();
		
		void onSdcardSpaceError();
	}

	static {
		StoragePaths.getInstance();
		downloadDir = StoragePaths.getRingDir();
	}
	
	
}
