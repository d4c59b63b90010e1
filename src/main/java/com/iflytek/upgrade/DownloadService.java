/*
 * Downloads the file named by each start intent to its path, keeping one HttpDownload per path in
 * mDownloads, and stops the service once that map is empty. The completion and error callbacks
 * both go through finish, which closes the stream and deletes the file unless the download
 * completed. onDestroy cancels whatever is still in the map and deletes its partial file.
 */
package com.iflytek.upgrade;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.http.HttpDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 旧版界面的后台下载服务：startService 带上文件地址（EXTRA_URL）与保存路径（EXTRA_PATH），
 * 每个文件下载完后停掉自己（全部下载完时服务结束）。界面框架退出时 stopService，
 * 未下载完的文件随之取消并删除。
 */
public class DownloadService extends Service {

	public static final String EXTRA_URL = "download_url";
	public static final String EXTRA_PATH = "download_path";

	/** 进行中的下载，按保存路径 */
	private final Map<String, HttpDownload> mDownloads = new HashMap<String, HttpDownload>();

	/** 最近一次 onStartCommand 的 startId */
	private volatile int mLastStartId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// stopSelf(int) stops the service only when given the newest start id, so keeping the
		// latest one lets stopIfIdle stop it without cutting off a request that arrived later.
		mLastStartId = startId;
		String url = intent != null ? intent.getStringExtra(EXTRA_URL) : null;
		final String path = intent != null ? intent.getStringExtra(EXTRA_PATH) : null;
		// A request missing either extra starts nothing. A second request for a path that is
		// already downloading is dropped rather than restarting it.
		if (url == null || path == null || mDownloads.containsKey(path)) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		final OutputStream os;
		try {
			File file = new File(path);
			// A bare file name has no parent, so there is no directory to create.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// Opening the stream truncates any existing file at the path. If opening fails,
			// nothing is registered and the service may stop.
			os = new FileOutputStream(file);
		} catch (IOException e) {
			stopIfIdle();
			return START_NOT_STICKY;
		}
		HttpDownload download = new HttpDownload(this);
		// The entry is registered before start, so a callback that arrives during start still
		// finds the entry that finish removes.
		mDownloads.put(path, download);
		download.start(url, os, new HttpDownload.DownloadListener() {
			@Override
			public void onStart(String mime, long length, String u) {
			}

			@Override
			public void onComplete() {
				finish(path, os, true);
				stopIfIdle();
			}

			@Override
			public void onError(int errorCode, String errorStr) {
				finish(path, os, false);
				stopIfIdle();
			}
		});
		return START_NOT_STICKY;
	}

	/** 没有进行中的下载时停掉服务 */
	private synchronized void stopIfIdle() {
		if (mDownloads.isEmpty()) {
			stopSelf(mLastStartId);
		}
	}

	/** 结束一个下载：关闭文件，没下载完的删掉 */
	private synchronized void finish(String path, OutputStream os, boolean complete) {
		mDownloads.remove(path);
		try {
			os.close();
		} catch (IOException e) {
			// A stream that fails to close may lack its last bytes, so it counts as incomplete and
			// the file is removed too.
			complete = false;
		}
		if (!complete) {
			new File(path).delete();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (this) {
			// Entries still in the map never finished, so each one is cancelled and its partial
			// file deleted.
			for (Map.Entry<String, HttpDownload> e : mDownloads.entrySet()) {
				e.getValue().cancel();
				new File(e.getKey()).delete();
			}
			mDownloads.clear();
		}
	}
}
