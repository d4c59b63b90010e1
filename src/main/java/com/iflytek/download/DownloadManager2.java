/*
 * Keeps one Task per provider in tasks and runs them on a two-thread pool. Starting a provider
 * again marks its earlier Task cancelled and replaces it. Cancelling only sets a flag, which a
 * Task checks between files and between reads. A Task fetches its provider's files in order,
 * either copying a local cache file or downloading to a temp file that is renamed on completion.
 * Progress covers all of the provider's files, and its total starts from getDefaultSize and is
 * corrected as real sizes become known.
 */
package com.iflytek.download;

import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the files of a DownloadItemProvider one after another on a background thread. A file
 * is written to a per-thread "name.ID.tmp" first and renamed when complete; an item's local cache copy is copied
 * instead of downloading. The listener hears start, progress over all files, completion or error.
 */
public final class DownloadManager2 {

	/** The provider has no files, or a file has no address. */
	public static final int ERROR_BAD_ITEM = 1;
	/** The connection or the server failed. */
	public static final int ERROR_NETWORK = 2;
	/** The file could not be written. */
	public static final int ERROR_STORAGE = 3;

	private static DownloadManager2 sInstance;

	/**
	 * With two threads, a third queued provider waits until one of the first two finishes.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

	/** Running downloads by provider. */
	public final Map<DownloadItemProvider, Task> tasks = new HashMap<DownloadItemProvider, Task>();

	private DownloadManager2() {
	}

	public static synchronized DownloadManager2 getInstance() {
		if (sInstance == null) {
			sInstance = new DownloadManager2();
		}
		return sInstance;
	}

	public void download(DownloadItemProvider provider, DownloadListener listener) {
		download(provider, listener, null);
	}

	/** Starts downloading provider's files; an earlier download of the same provider is cancelled. */
	public void download(DownloadItemProvider provider, DownloadListener listener, DownloadCallbackInfo callbackInfo) {
		if (provider == null) {
			return;
		}
		Task task = new Task(provider, listener, callbackInfo);
		synchronized (tasks) {
			// The replaced Task may still be running or queued. The flag makes it stop and stay
			// silent, and the identity check at its end keeps it from removing the new entry.
			Task old = tasks.put(provider, task);
			if (old != null) {
				old.cancelled = true;
			}
		}
		mExecutor.execute(task);
	}

	public void cancel(DownloadItemProvider provider) {
		synchronized (tasks) {
			Task t = tasks.remove(provider);
			if (t != null) {
				t.cancelled = true;
			}
		}
	}

	/** Cancels every running download. */
	public void cancel() {
		synchronized (tasks) {
			for (Task t : tasks.values()) {
				t.cancelled = true;
			}
			tasks.clear();
		}
	}

	public boolean isDownloading(DownloadItemProvider provider) {
		synchronized (tasks) {
			return tasks.containsKey(provider);
		}
	}

	/** One provider's download. */
	public final class Task implements Runnable {
		final DownloadItemProvider provider;
		final DownloadListener listener;
		final DownloadCallbackInfo info;
		volatile boolean cancelled;
		private long mDone;
		private long mTotal;

		Task(DownloadItemProvider provider, DownloadListener listener, DownloadCallbackInfo info) {
			this.provider = provider;
			this.listener = listener;
			this.info = info;
		}

		@Override
		public void run() {
			int error = 0;
			try {
				if (listener != null) {
					listener.onComDownloadStart(provider, info);
				}
				List<DownloadItem> items = provider.getDownloadItemList();
				// A provider with no files ends as ERROR_BAD_ITEM without fetching anything.
				if (items == null || items.isEmpty()) {
					error = ERROR_BAD_ITEM;
				} else {
					// Loops over a copy, so changes the provider makes to its own list during the
					// download do not affect the loop.
					items = new ArrayList<DownloadItem>(items);
					for (DownloadItem item : items) {
						// The first total comes from default sizes only. For example, three
						// PicDownloadItems start at 150 KB before any server reply.
						mTotal += Math.max(0, item.getDefaultSize());
					}
					for (DownloadItem item : items) {
						if (cancelled) {
							break;
						}
						error = fetch(item);
						if (error != 0) {
							break;
						}
					}
				}
			} catch (RuntimeException e) {
				LogUtils.error("DownloadManager2", "download failed: " + e);
				// Any unexpected runtime exception, including one from a listener, ends the task
				// as ERROR_BAD_ITEM.
				error = ERROR_BAD_ITEM;
			}
			synchronized (tasks) {
				// Removes the entry only if it is still this Task, so a newer download of the same
				// provider stays registered.
				if (tasks.get(provider) == this) {
					tasks.remove(provider);
				}
			}
			// A cancelled Task reports neither completion nor error, even if cancel came after its
			// last file.
			if (cancelled || listener == null) {
				return;
			}
			if (error == 0) {
				listener.onComDownloadComplete(provider, info);
			} else {
				listener.onComDownloadError(provider, error, info);
			}
		}

		private void progress() {
			if (listener != null && !cancelled) {
				// The reported total is never below the bytes done, so progress stays at or under
				// 100% when files outgrow their estimates.
				listener.onComDownloadProgress(provider, mDone, Math.max(mTotal, mDone), info);
			}
		}

		private int fetch(DownloadItem item) {
			String path = item.getFilePath();
			if (path == null) {
				return ERROR_BAD_ITEM;
			}
			File target = new File(path);
			File dir = target.getParentFile();
			if (dir != null && !dir.exists() && !dir.mkdirs()) {
				return ERROR_STORAGE;
			}
			String cache = item.getCacheFilePath();
			// The cache is used only if it is an existing file other than the target. Otherwise
			// the item is downloaded.
			if (cache != null && new File(cache).isFile() && !new File(cache).equals(target)) {
				long len = new File(cache).length();
				if (!FileUtils2.copyFile(new File(cache), target, true, false)) {
					return ERROR_STORAGE;
				}
				// Replaces the file's estimate with its real size. For example, a default of 50 KB
				// and an 80 KB cache add 30 KB to the total and 80 KB to the bytes done.
				mTotal += len - Math.max(0, item.getDefaultSize());
				mDone += len;
				progress();
				return 0;
			}
			String uri = item.getDownloadUri();
			if (uri == null || uri.length() == 0) {
				return ERROR_BAD_ITEM;
			}
			// The thread id in the name keeps two threads writing the same target from sharing one
			// temp file.
			File tmp = new File(path + "." + Thread.currentThread().getId() + ".tmp");
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(30000);
				int code = conn.getResponseCode();
				// Any non-2xx status counts as a network error. For example, 404 / 100 = 4.
				if (code / 100 != 2) {
					return ERROR_NETWORK;
				}
				long length = conn.getContentLength();
				// getContentLength gives -1 when the size is unknown, and then the estimate stays.
				if (length > 0) {
					mTotal += length - Math.max(0, item.getDefaultSize());
				}
				in = conn.getInputStream();
				try {
					out = new FileOutputStream(tmp);
				} catch (IOException e) {
					return ERROR_STORAGE;
				}
				byte[] buf = new byte[8192];
				int n;
				while (!cancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					mDone += n;
					progress();
				}
				out.close();
				out = null;
				// On cancel, the partial temp file is deleted and 0 is returned. run then sees the
				// flag and reports nothing.
				if (cancelled) {
					tmp.delete();
					return 0;
				}
				// The old target is deleted first because File.renameTo's behavior when the
				// destination exists depends on the platform.
				if (target.exists()) {
					target.delete();
				}
				return tmp.renameTo(target) ? 0 : ERROR_STORAGE;
			} catch (IOException e) {
				LogUtils.error("DownloadManager2", "fetch failed: " + e);
				// Any IOException here, whether from the connection, a read or a write, deletes
				// the temp file and returns ERROR_NETWORK.
				tmp.delete();
				return ERROR_NETWORK;
			} finally {
				FileUtils2.closeQuietly(in);
				FileUtils2.closeQuietly(out);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
