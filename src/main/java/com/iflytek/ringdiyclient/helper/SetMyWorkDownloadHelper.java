/*
 * Downloads one WebMusicItem on a background thread and drives a wait dialog and an optional
 * SetMyWorkPopupWindow from the download's callbacks. start copies the item, builds a
 * WebMusicDownload with this object as listener and starts its thread; each callback posts its
 * work to mUIHandler, so views are touched on the thread that built the helper. The popup's pause
 * button toggles between stopping the download and resume, which restarts from the saved copy. On
 * completion the popup shows its done layout or closes, and the OnDownloadCompleteCommand receives
 * the item once.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.SetMyWorkPopupWindow;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.IFlytekLog;

public class SetMyWorkDownloadHelper implements WebMusicDownload.DownloadInfoListener,
		DialogInterface.OnCancelListener, SetMyWorkPopupWindow.OnDownProgressControlListener {

	// 下载任务引用
	private WebMusicDownload mWebDownload = null;

	// 下载线程引用
	private Thread mDownloadThread = null;
    // 设置作品弹出窗口
    private SetMyWorkPopupWindow mPopupWindow = null;
    
    // 进度条显示标志
    private boolean mIsShowProgress = true;
	/**
	 * Item of the current download; nulled after completion or any error, so later posted
	 * callbacks find nothing to update.
	 */
	private WebMusicItem mItem = null;
	private CustomProgressDialog mWaitDialog = null;
	// WebMusicItem的备份
	private WebMusicItem mCopyItem = null;
	private Handler mUIHandler = new Handler();
	private OnDownloadCompleteCommand mCmd = null;
	private Context mContext = null;
	private String mBaseDir = null;
	//标志位，用来判断是否在下载成功后进行弹层
	private boolean mFlag = false;
	/**
	 * When true, errors also close the popup instead of leaving it on its select layout.
	 */
	private boolean mDismissOnError = false;
	private String mSetType = null;
	
	public interface OnDownloadCompleteCommand {
		public void execute(WebMusicItem item);
	}


	/**
	 * isShowProgress decides whether onProgressMax swaps the wait dialog for the popup's progress
	 * layout; flag decides whether completion shows the popup's done layout or dismisses it.
	 */
	public SetMyWorkDownloadHelper(Context c, String dir, boolean isShowProgress, boolean flag) {
		mContext = c;
		mBaseDir = dir;
		mIsShowProgress = isShowProgress;
		mFlag = flag;
	}
	
	public SetMyWorkDownloadHelper(Context c, String dir, SetMyWorkPopupWindow popupWindow, boolean flag) {
		this(c, dir, true, flag);
		mPopupWindow = popupWindow;
	}
	
	public void setDismissOnError(boolean isDismiss) {
		mDismissOnError = isDismiss;
	}
	public void setFlag(boolean flag) {
		mFlag = flag;
	}
	
	public void setSetType(String type) {
		mSetType = type;
	}
	
	/**
	 * The dialog must not be null, since this helper becomes its cancel listener; cancelling it
	 * stops the download.
	 */
	public void start(WebMusicItem item, CustomProgressDialog dialog) {
		mItem = item;
		// A separate copy lets resume start again from a fresh item instead of the one the stopped
		// download used.
		mCopyItem = new WebMusicItem(item);

		if(mPopupWindow != null)
		{
			mPopupWindow.setMusicItem(item);
		}
	
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir);
		
		mWebDownload.setDownloadInfoListener(this);
		mWaitDialog = dialog;
		mWaitDialog.setOnCancelListener(this);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}
	
	public void start(WebMusicItem item) {
		mItem = item;
		mCopyItem = new WebMusicItem(item);		
		if(mPopupWindow != null)
		{
			mPopupWindow.setMusicItem(item);
		}
	
		mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir);
		
		mWebDownload.setDownloadInfoListener(this);
		// Builds its own cancelable wait dialog with tag -1 instead of taking one from the caller.
		showWaitDialog(true, -1);
		mDownloadThread = new Thread(mWebDownload);
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}
	
	
	public void setOnDownloadCompleteCmd(OnDownloadCompleteCommand cmd) {
		mCmd = cmd;
	}
	


	/**
	 * 进度改变时调用。
	 */
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		// 在主线程中执行
		
		mUIHandler.post(new Runnable() {

			public void run() {
					if(mPopupWindow != null && mItem != null)
					{
						// Sizes are read from mItem, the item handed to the current
						// WebMusicDownload.
						mPopupWindow.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
					}
			}
		});

	}

	/**
	 * 下载出错时回调用此方法。
	 */
	@Override
	public void onError() {
		mUIHandler.post(new Runnable() {

			public void run() {
				// Same teardown as the two SD card callbacks: drop the item, return the popup to
				// its select layout, interrupt the thread, and close the popup only when
				// mDismissOnError is set; only the toast differs.
				dismissWaitDialog();
				if (mItem != null) {
					mItem = null;
				}
				
				if(mPopupWindow != null)
				{
					mPopupWindow.setControlBtnStatus(false);
					mPopupWindow.showSelectLayout();
					if (mDownloadThread != null) {
						mDownloadThread.interrupt();
						mDownloadThread = null;
					}
					if(mDismissOnError)
					{
						mPopupWindow.dismiss();
					}
				}
					   String tip = mContext.getString(R.string.system_busy);
				       Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();

			}
		});

	}

	/**
	 * sdcard空间不足
	 */
	@Override
	public void onSdcardSpaceError() {
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				if (mItem != null) {
					mItem = null;
				}				
				if(mPopupWindow != null)
				{
					mPopupWindow.setControlBtnStatus(false);
					mPopupWindow.showSelectLayout();
					if (mDownloadThread != null) {
						mDownloadThread.interrupt();
						mDownloadThread = null;
					}
					if(mDismissOnError)
					{
						mPopupWindow.dismiss();
					}
				}

				Toast.makeText(
						mContext,
						mContext.getString(R.string.sd_no_storage_tips),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * sdcard无效
	 */
	@Override
	public void onSdcardInvalid() {
		mUIHandler.post(new Runnable() {
			public void run() {
				dismissWaitDialog();
				if (mItem != null) {
					mItem = null;
				}
				if(mPopupWindow != null)
				{
					mPopupWindow.setControlBtnStatus(false);
					mPopupWindow.showSelectLayout();
					if (mDownloadThread != null) {
						mDownloadThread.interrupt();
						mDownloadThread = null;
					}
					if(mDismissOnError)
					{
						mPopupWindow.dismiss();
					}
				}

				Toast.makeText(mContext,
						mContext.getString(R.string.please_check_sd),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 初始化进度条。
	 */
	@Override
	public void onProgressMax() {
		mUIHandler.post(new Runnable() {

			public void run() {
				IFlytekLog.e("somusic", "onProgressMax");
				// With progress shown, the wait dialog gives way to the popup's download layout,
				// whose pause and cancel buttons report back to this helper.
				if (mIsShowProgress) {
					dismissWaitDialog();
					showDownloadProgressDlg();
				}
				if (mItem != null) {
					if(mPopupWindow != null)
					{
						IFlytekLog.e(
								"liangma",
								"下载文件总大小更新" + mItem.getFileLength());
						// Sets the bar maximum from the file length, against which onProgress
						// later reports the current size.
						mPopupWindow.setProgressBarMax(mItem.getFileLength());
					}

				}

			}
		});
	}

	/**
	 * 下载完成。
	 */
	@Override
	public void onDownloadCompleted() {
		mUIHandler.post(new Runnable() {
			public void run() {

				dismissWaitDialog();
                
                // mFlag chooses between showing the popup's completion layout and closing the
                // popup.
                if(mPopupWindow != null && mFlag)
                {
                	mPopupWindow.showDownloadCompleteLayout();
                }
                else if(mPopupWindow != null){
                	mPopupWindow.dismiss();
                }

				if (mItem != null) {

					if (mCmd != null) {
						mCmd.execute(mItem);
					}
					// Nulling the item after the command runs keeps a repeated completion callback
					// from running it again.
					mItem = null;

				}
			}
		});
	}

	/**
	 * 显示等待对话框
	 */
	public void showWaitDialog(boolean isCancelable, int tag) {
		mWaitDialog = new CustomProgressDialog(mContext, tag);		
		mWaitDialog.setCancelable(isCancelable);
		mWaitDialog.setOnCancelListener(this);
		mWaitDialog.show();
	}

	/**
	 * 删除等待对话框
	 */
	public void dismissWaitDialog() {
		if (mWaitDialog != null) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}
	}

	private void showDownloadProgressDlg() {
		if(mPopupWindow != null)
		{
			mPopupWindow.setDownLoadListener(this);
			mPopupWindow.showDownLoadLayout(mSetType);
			mPopupWindow.setControlBtnStatus(true);
		}
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Stops the download and interrupts its thread; with both references nulled, a later pause
		// press resumes from the copy.
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
		
	}

	/**
	 * 进度条点击事件
	 */
	@Override
	public void onDownLoadPause() {
		
		// A toggle keyed on mWebDownload: while a download exists it is stopped and the popup
		// button status set to false; when none exists, resume starts a fresh one and the status
		// is set to true.
		if (mWebDownload != null) {
			if (mWebDownload != null) {
				mWebDownload.stopDownload();
			}
			mWebDownload = null;
			mDownloadThread = null;
			if(mPopupWindow != null)
			{
				mPopupWindow.setControlBtnStatus(false);	
			}
		} else {
			resume();
			if(mPopupWindow != null)
			{
				mPopupWindow.setControlBtnStatus(true);	
			}
		}
		
	}
	
	/**
	 * 进度条取消按钮点击事件
	 */
	@Override
	public void onDownLoadCancel() {
		
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
		
	}
	/**
	 * 恢复下载
	 */
	public void resume() { 
		
		// Without a prior start there is no copy and nothing happens; otherwise a new item,
		// download and thread replace the old ones and the popup is pointed at the new item.
		if(mCopyItem != null)
		{
			mItem = new WebMusicItem(mCopyItem);
			mWebDownload = new WebMusicDownload(mItem, mContext, mBaseDir);
			if(mPopupWindow != null)
			{
				mPopupWindow.setMusicItem(mItem);	
			}
			mWebDownload.setDownloadInfoListener(this);
			mDownloadThread = new Thread(mWebDownload);
			mDownloadThread.setDaemon(false);
			mDownloadThread.start();
		}
		
		
	}

	public void setPopupWindow(SetMyWorkPopupWindow mPopupWindow) {
		this.mPopupWindow = mPopupWindow;
	}
	
	
}
