/*
 * Runs call-show resource downloads through one shared HttpUtils on a single instance obtained
 * from globalInstance. downloadImmd downloads to the temporary cache name and queues a
 * DownloadTask. Its success callback renames the file to the final name and notifies the listener,
 * and either callback removes the task. Before a download starts, handleTask checks the queue: a
 * URL already queued is not fetched again, and the oldest task is dropped once more than three are
 * waiting. addDownLoadTask makes the same check but queues nothing. addDownloadTelNo skips the
 * queue entirely.
 */
package com.iflytek.callshow.utils;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Iterator;
import java.util.LinkedList;

public class DownloadUtil {

	/**
	 * Holds DownloadTask entries, oldest first; handleTask and cancelTask look at the last, newest
	 * entry first.
	 */
	private final LinkedList taskList = new LinkedList();
	private final HttpUtils downloadUtil = new HttpUtils();
	private final String downloadTempPath = AppTools
			.getDownloadCacheDir(
					CallShowApplication.getInstance().getApplication()
							.getApplicationContext(), "StyleTemp")
			.getAbsolutePath();

	private static DownloadUtil instance = null;

	public static DownloadUtil globalInstance() {
		if (instance == null) {
			instance = new DownloadUtil();
		}

		return instance;
	}

	private DownloadUtil() {

	}

	/**
	 * 下载电话号码明摘对照表
	 */
	public HttpHandler addDownloadTelNo(String fileName, RequestCallBack httpHandle) {
		String tempFilename = CacheUtil.getTelNoCacheName(fileName);
		// The number table never enters taskList, so handleTask neither deduplicates nor limits
		// it.
		return downloadUtil.download(Const.RES_SERVER_ADDRESS + fileName,
				tempFilename, httpHandle);
	}

	/**
	 * 加入下载任务
	 */
	public HttpHandler addDownLoadTask(String url, int resourceID,
			DownloadListener dlistener, RequestCallBack httpHandle) {

		// Returns null when handleTask reports the URL as already in hand, so callers must handle
		// a null handler.
		if (handleTask(url)) {
			return null;
		}
		String tempFilename = CacheUtil.getFileDownloadCacheName(resourceID,
				url);
		HttpHandler fileHttpHandler = downloadUtil.download(Const.RES_SERVER_ADDRESS
				+ url, tempFilename, httpHandle);
		fileHttpHandler.b_4 = httpHandle;
		return fileHttpHandler;
	}

	/** 下载资源并加入任务队列 */
	public boolean downloadImmd(String url, int resourcdID, DownloadListener dlistener) {
		// Returns true both for a new download and for a URL already in hand, so the result can't
		// tell the two apart.
		if (handleTask(url)) {
			return true;
		}
		String tempFilename = CacheUtil.getFileDownloadCacheName(resourcdID, url);
		HttpHandler fileHttpHandler = downloadUtil.download(Const.RES_SERVER_ADDRESS + url,
				tempFilename, new RequestCallBack() {

					@Override
					public void onSuccess(
							com.lidroid.xutils.http.ResponseInfo fileResponseInfo) {
						onDownloadSuccess(url);
					}

					@Override
					public void onFailure(HttpException httpException, String msg) {
						onDownloadFailed(url);
						Logger.log().e("downloadResource failed!", httpException);
					}
				});

		// Appended last, so this becomes the newest task that the next handleTask compares first.
		taskList.addLast(new DownloadTask(this, url, resourcdID, fileHttpHandler,
				dlistener));
		return true;
	}

	public void cancelTask() {
		// Acts only on the newest task; an empty list does nothing.
		DownloadTask task = (DownloadTask) taskList.peekLast();
		if (task != null) {
			task.fileHttpHandler.a();
			taskList.remove(task);
		}
	}

	/**
	 * Example: with A, B, C, D queued (D newest) and url F, no entry matches, size 4 > 3 polls A
	 * and calls its handler's a(), and false lets F download. For url C it returns true at the
	 * match. With this rule, downloadImmd keeps the queue at four tasks at most.
	 */
	protected boolean handleTask(String url) {
		DownloadTask cur_task = (DownloadTask) taskList.peekLast();
		if (cur_task == null) {
			return false;
		} else if (!cur_task.url.equals(url)) {
			for (Iterator iterator = taskList.iterator(); iterator
					.hasNext();) {
				DownloadTask item = (DownloadTask) iterator.next();
				if (item.url.equals(url)) {
					HttpHandler.e();
					return true;
				}
				HttpHandler.d();
			}
			if (taskList.size() > 3) {
				DownloadTask di = (DownloadTask) taskList.pollFirst();
				di.fileHttpHandler.a();
			}
			return false;
		}
		return true;
	}

	/**
	 * Only the first task with this URL is handled, and the rename is attempted before
	 * downloadSuccess is called.
	 */
	protected void onDownloadSuccess(String url) {
		Iterator iterator = taskList.listIterator();
		while (iterator.hasNext()) {
			DownloadTask item = (DownloadTask) iterator.next();
			if (!item.url.equals(url))
				continue;
			FileUtil.renameFile(
					CacheUtil.getFileDownloadCacheName(item.resourceID, url),
					CacheUtil.getFileDownloadName(item.resourceID, url));
			if (item.listener != null) {
				item.listener.downloadSuccess();
			}
			iterator.remove();
			break;
		}

		DownloadTask lastTask = (DownloadTask) taskList.peekLast();
		if (lastTask != null) {
			HttpHandler.f();
		}
	}

	/**
	 * Works like onDownloadSuccess but does no rename, so the temporary ..zip file is left as it
	 * is.
	 */
	protected void onDownloadFailed(String url) {
		Iterator iterator = taskList.listIterator();
		while (iterator.hasNext()) {
			DownloadTask item = (DownloadTask) iterator.next();
			if (!item.url.equals(url))
				continue;
			if (item.listener != null) {
				item.listener.downloadFailed();
			}
			iterator.remove();
			break;
		}

		DownloadTask lastTask = (DownloadTask) taskList.peekLast();
		if (lastTask != null) {
			HttpHandler.f();
		}
	}

	public static abstract interface DownloadListener {

		public abstract void downloadSuccess();

		public abstract void downloadFailed();
	}

	/**
	 * Holds what the callbacks need to find a download again: they match on url and use resourceID
	 * to rebuild both cache names.
	 */
	static class DownloadTask {

		final DownloadUtil owner;
		final HttpHandler fileHttpHandler;
		final String url;
		final int resourceID;
		final DownloadListener listener;

		DownloadTask(DownloadUtil owner, String url, int resourceID,
				HttpHandler fileHttpHandler, DownloadListener listener) {
			this.owner = owner;
			this.fileHttpHandler = fileHttpHandler;
			this.url = url;
			this.resourceID = resourceID;
			this.listener = listener;
		}

	}

}
