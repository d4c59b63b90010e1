/*
 * Downloads one WebMusicItem into a given directory on a new thread while a cancelable wait dialog
 * is shown. Download callbacks arrive on the download thread and are posted to the UI handler.
 * There they dismiss the dialog and either show an error toast or run the completion command.
 * Cancelling the dialog stops the download and clears the current item, and a cleared item keeps
 * any later completion from running the command.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ringdiyclient.R;

/**
 * 在单独线程中下载一个文件到指定目录，下载期间显示可取消的等待框；
 * 下载完成后在界面线程执行完成命令（每次下载至多一次）。
 */
public class DownloadHelper implements WebMusicDownload.DownloadInfoListener, DialogInterface.OnCancelListener {

	public interface OnDownloadCompleteCommand {
		public void execute(WebMusicItem item);
	}

	private final Context mContext;
	private final String mBaseDir;
	/** 下载回调来自下载线程，界面操作都经它转到创建本对象的线程 */
	private final Handler mUIHandler = new Handler();

	private WebMusicDownload mWebDownload = null;
	private Thread mDownloadThread = null;
	private WebMusicItem mItem = null;
	private CustomProgressDialog mWaitDialog = null;
	private OnDownloadCompleteCommand mCmd = null;

	public DownloadHelper(Context c, String dir) {
		mContext = c;
		mBaseDir = dir;
	}

	public void setOnDownloadCompleteCmd(OnDownloadCompleteCommand cmd) {
		mCmd = cmd;
	}

	/** 显示自己的等待框 */
	public void start(WebMusicItem item) {
		mWaitDialog = new CustomProgressDialog(mContext, -1);
		mWaitDialog.setCancelable(true);
		startDownload(item);
		mWaitDialog.show();
	}

	/** 使用调用者的等待框（不能为null），取消它即停止下载 */
	public void start(WebMusicItem item, CustomProgressDialog dialog) {
		mWaitDialog = dialog;
		startDownload(item);
	}

	private void startDownload(WebMusicItem item) {
		mItem = item;
		// The cancel listener is set before the thread starts, so a cancel at any point reaches
		// onCancel.
		mWaitDialog.setOnCancelListener(this);
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir);
		mWebDownload.setDownloadInfoListener(this);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	private void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	private void fail(final int tipRes) {
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				// Clearing the item means a completion posted later runs no command.
				mItem = null;
				Toast.makeText(mContext, mContext.getString(tipRes), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onProgress(WebMusicItem item) {
		// 只显示等待框，不显示进度
	}

	@Override
	public void onProgressMax() {
		// 文件大小已知，仍只显示等待框
	}

	@Override
	public void onError() {
		fail(R.string.system_busy);
	}

	@Override
	public void onSdcardSpaceError() {
		fail(R.string.sd_no_storage_tips);
	}

	@Override
	public void onSdcardInvalid() {
		fail(R.string.please_check_sd);
	}

	@Override
	public void onDownloadCompleted() {
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				// The item is null after a cancel, a failure or an earlier completion, so the
				// command runs at most once per start.
				if (mItem != null) {
					if (mCmd != null) {
						mCmd.execute(mItem);
					}
					mItem = null;
				}
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mWebDownload != null) {
			// The download is stopped and the thread interrupted. Both references are dropped so
			// the next start creates fresh ones.
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
		mItem = null;
	}
}
