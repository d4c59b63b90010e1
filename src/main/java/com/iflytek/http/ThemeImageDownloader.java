/*
 * Downloads a theme's two images in sequence, the foreground first and then the background. Each
 * image goes into a temp file that is renamed to its final path when its transfer completes, and
 * an image already on disk with nonzero length is skipped. The FileDownloader callbacks drive the
 * stages, using downloadStage to tell which image just finished. Success and failure are posted to
 * ResultHandler, which calls the public listener on the handler's looper thread; cancellation
 * instead reaches the listener directly from the callback.
 */
package com.iflytek.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.SendSongThemeManager;
import com.iflytek.ui.helper.SendSongThemeManager.ThemeDownloadTask;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetworkTypes;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public final class ThemeImageDownloader implements FileDownloader.DownloadCallback {
	public ThemeImageListener listener;
	public FileDownloader downloader = null;
	/**
	 * Set at the start of loadTheme even when that call then returns early; every later callback
	 * and the handler read it.
	 */
	SendSongThemeManager.ThemeDownloadTask currentTheme;
	/**
	 * Shared by both stages; each stage closes the previous stream before opening its own temp
	 * file.
	 */
	private FileOutputStream outputStream;
	private Context context;
	private int downloadStage; // 下载背景图还是前景图
	private static final int STATE_MAIN = 100; // 前景图阶段
	private static final int STATE_BACKGROUND = 101; // 背景图阶段

	/**
	 * Built with the default Handler constructor, so it delivers on the looper of the thread that
	 * created this downloader.
	 */
	private ResultHandler resultHandler = new ResultHandler();
	private static final int MSG_WHAT_NORMAL = 1;
	private static final int MSG_WHAT_ERROR = 2;

	public ThemeImageDownloader(Context context) {
		this.context = context;
	}

	public final void loadTheme(ThemeDownloadTask theme) {
		this.currentTheme = theme;
		// A null theme or a blank foreground URL returns with no listener callback at all.
		if (theme == null || theme.themeItem == null) {
			return;
		}

		if (StringUtils.isBlank(theme.themeItem.mFregroundUrl)) {
			return;
		}

		downloadStage = STATE_MAIN;
		FreeFlowHelper.replaceHost(context, theme.themeItem.mFregroundUrl);

		// An image counts as present only if its path is non-blank, the file exists and it holds
		// at least one byte, so an empty leftover file is downloaded again.
		boolean fregroundExist = StringUtils.isNotBlank(theme.foregroundPath)
				&& new File(theme.foregroundPath).exists() && new File(theme.foregroundPath).length() > 0;

		if (fregroundExist) {
			LogUtils.debug("dev_theme",theme.themeItem.mThemeId + "主题前景图已经存在...");
			loadBackground(theme);
		} else {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				outputStream = new FileOutputStream(theme.getForegroundTempPath());
			} catch (Exception e) {
				Message message = resultHandler.obtainMessage(
						MSG_WHAT_ERROR, 102, 0);
				resultHandler.sendMessage(message);
				return;
			}

			downloader = new FileDownloader(context);
			downloader.mobileNetwork = isMobileNetwork();
			downloader.download(theme.themeItem.mFregroundUrl, outputStream,
					ThemeImageDownloader.this);
			LogUtils.info("dev_theme", "下载图片地址：" + theme.themeItem.mFregroundUrl);
		}
	}

	private void loadBackground(ThemeDownloadTask theme) {
		if (theme == null || theme.themeItem == null) {
			return;
		}

		// Unlike a blank foreground URL, a blank background URL is reported as a failure.
		if (StringUtils.isBlank(theme.themeItem.mBackgoundUrl)) {
			resultHandler.sendMessage(resultHandler.obtainMessage(MSG_WHAT_ERROR, 102, 0));
			return;
		}

		downloadStage = STATE_BACKGROUND;
		FreeFlowHelper.replaceHost(context, theme.themeItem.mBackgoundUrl);

		boolean bgExist = StringUtils.isNotBlank(theme.backgroundPath)
				&& new File(theme.backgroundPath).exists() && new File(theme.backgroundPath).length() > 0;
		// With both images already on disk, success is posted without any network request.
		if (bgExist) {
			LogUtils.debug("dev_theme",theme.themeItem.mThemeId + "主题背景图已经存在...");
			Message msg = new Message();
			msg.what = MSG_WHAT_NORMAL;
			resultHandler.sendMessage(msg);
		} else {

			try {
				if (outputStream != null) {
					outputStream.close();
				}
				outputStream = new FileOutputStream(theme.getBackgroundTempPath());
			} catch (Exception e) {
				Message message = resultHandler.obtainMessage(
						MSG_WHAT_ERROR, 102, 0);
				resultHandler.sendMessage(message);
				return;
			}
			downloader = new FileDownloader(context);
			downloader.mobileNetwork = isMobileNetwork();
			downloader.download(theme.themeItem.mBackgoundUrl, outputStream,
					ThemeImageDownloader.this);
			LogUtils.info("dev_theme", "下载图片地址：" + theme.themeItem.mBackgoundUrl);
		}
	}

	/**
	 * 判断当前是否为非wifi网络
	 * 
	 * @return true:没有context或者非wifi; false:wifi状态下
	 */
	private boolean isMobileNetwork() {
		// Without a context the network is assumed to be mobile. A null network name is treated as
		// Wifi, and any name other than Wifi (ignoring case and surrounding spaces) counts as
		// mobile.
		if (context == null) {
			return true;
		}
		String netType = NetworkTypes.getNetworkName(context);

		if (netType == null) {
			netType = "Wifi";
		}
		return !"Wifi".equalsIgnoreCase(netType.trim());
	}

	@Override
	public final void onCancel() {
		// Both stages close the shared stream and report the same theme; before any load the stage
		// is still zero, so a cancel is ignored.
		switch (downloadStage) {
		case STATE_MAIN:
			closeStream();
			if (listener != null) {
				listener.onCancel(currentTheme);
			}
			break;

		case STATE_BACKGROUND:
			closeStream();
			if (listener != null) {
				listener.onCancel(currentTheme);
			}
			break;
		}
	}
	
	@Override
	public final void onComplete() {

		// A completion with no current theme is reported as a failure with code 102.
		if (currentTheme == null) {
			Message message = resultHandler.obtainMessage(
					MSG_WHAT_ERROR, 102, 0);
			resultHandler.sendMessage(message);
			return;
		}

		switch (downloadStage) {
		case STATE_MAIN:
			try {
				outputStream.close();

				String tar = currentTheme.foregroundPath;
				String src = currentTheme.getForegroundTempPath();

				if (tar != null && src != null) {
					File tarFile = new File(tar);
					File srcFile = new File(src);
					// The old target is deleted first so the rename can put the finished temp file
					// in its place; a missing temp file leaves no target at all.
					if (tarFile.exists()) {
						tarFile.delete();
					}
					if (srcFile.exists()) {
						srcFile.renameTo(tarFile);
					}
				}
			} catch (IOException e) {
				Message message = resultHandler.obtainMessage(
						MSG_WHAT_ERROR, 102, 0);
				resultHandler.sendMessage(message);
				e.printStackTrace();
				break;
			}
			// Moves straight on to the background stage on the downloader's callback thread.
			loadBackground(currentTheme);
			break;

		case STATE_BACKGROUND:
			try {
				outputStream.close();

				String tar = currentTheme.backgroundPath;
				String src = currentTheme.getBackgroundTempPath();

				if (tar != null && src != null) {
					File tarFile = new File(tar);
					File srcFile = new File(src);
					if (tarFile.exists()) {
						tarFile.delete();
					}
					if (srcFile.exists()) {
						srcFile.renameTo(tarFile);
					}
				}
			} catch (IOException e) {
				Message message = resultHandler.obtainMessage(
						MSG_WHAT_ERROR, 102, 0);
				resultHandler.sendMessage(message);
				e.printStackTrace();
				break;
			} finally {
				closeStream();
			}
			// Reached only if closing the stream did not throw, because the catch breaks out
			// before it.
			resultHandler.sendEmptyMessage(MSG_WHAT_NORMAL);
			break;

		// Stage zero here means a completion arrived before any load was started.
		default:
			Message msg = new Message();
			msg.what = MSG_WHAT_ERROR;
			msg.arg1 = 102;
			resultHandler.sendMessage(msg);
			break;
		}
	}

	@Override
	public final void onError(int code, String message, int retrycount) {
		closeStream();
		Message msg = new Message();
		msg.what = MSG_WHAT_ERROR;
		// The downloader's code is copied into arg1, but the handler decides only on what.
		msg.arg1 = code;
		resultHandler.sendMessage(msg);
	}
	
	private void closeStream() {
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final class ResultHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WHAT_NORMAL:
				if (listener != null) {
					listener.onSuccess(currentTheme);
				}
				break;

			case MSG_WHAT_ERROR:
				if (listener != null) {
					listener.onFailure(currentTheme);
				}
				break;

			default:
				break;
			}
		}
	}

	public interface ThemeImageListener {
		void onSuccess(ThemeDownloadTask theme);

		void onFailure(ThemeDownloadTask theme);

		void onCancel(ThemeDownloadTask theme);
	}
}
