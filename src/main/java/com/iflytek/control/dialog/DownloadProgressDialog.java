/*
 * Wraps a MyDialog that shows download progress with a progress bar, a "KB / KB" text line and a
 * cancel button. The constructor builds the dialog at once, and show() rebuilds it only after
 * dismiss() has discarded it. Callers push figures in through setProgressDialogMax and
 * onProgressChanged. Every dismissal reaches onDismiss and so the listener's cancel callback,
 * whether it comes from the cancel button, the back key or a direct dismiss() call.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class DownloadProgressDialog implements DialogInterface.OnDismissListener,View.OnClickListener
{
	/**
	 * Null after dismiss() until show() builds a new one; show() and isShow() test for that.
	 */
	private MyDialog mDialog;
	private Context mContext;
	
	private ProgressBar mProgressBar;
	private TextView mDownloadProgress;
	private Button mCancel;
	private LayoutInflater mInf;
	private TextView mTitleTV;
	private OnDownProgressDialogListener mListener;
	
	private static final int SH_SCREEN_WIDTH = 720;
	private static final int SH_DOWNLOAD_PROGRESS_WIDTH = 484;
	private static final int SH_DOWNLOAD_PROGRESS_HEIGHT = 28;
	
	public interface OnDownProgressDialogListener
	{
		public void onDownProgressDialogCancel();
	}
	
	
	public void setOnDownProgressDialogListener(OnDownProgressDialogListener list)
	{
		mListener = list;
	}
	
	public DownloadProgressDialog(Context context)
	{
		mContext = context;
		mInf = LayoutInflater.from(mContext);
		creatDialog();
	}
	
	private void creatDialog()
	{
		mDialog = null;
		View view = mInf.inflate(R.layout.dowloadprogressdlg, null);
		mProgressBar = (ProgressBar) view.findViewById(R.id.download_progressdlg_pb);
		ViewGroup.LayoutParams lp = mProgressBar.getLayoutParams();
		
		// Fixed progress bar size on 720px wide screens, dimension resources elsewhere
		int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
		// Only an exact width of 720 pixels takes the fixed 484x28 size, so 719 or 1080 fall to
		// the dimension resources. The params object is edited in place before the view is given
		// to the dialog.
		switch(screenWidth)
		{
		case SH_SCREEN_WIDTH:
			lp.height = SH_DOWNLOAD_PROGRESS_HEIGHT;
			lp.width = SH_DOWNLOAD_PROGRESS_WIDTH;
			break;
		default:
			lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.download_progressbar_height);
			lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.download_progressbar_width);
			break;	
		}
		
		mDownloadProgress = (TextView) view.findViewById(R.id.download_progressdlg_data);
		mCancel = (Button) view.findViewById(R.id.download_progressdlg_cancel);
		mCancel.setOnClickListener(this);
		mDialog = new MyDialog(mContext);
		mDialog.setOnDismissListener(this);
		mDialog.setContentView(view);
		// Cancelable, so the back key also dismisses and ends in onDismiss.
		mDialog.setCancelable(true);
	}
	
	public void show()
	{
		if(null == mDialog)
		{
			creatDialog();
		}
		mDialog.show();
	}
	
	public void dismiss()
	{
		if(null != mDialog)
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	public boolean isShow()
	{
		return null != mDialog && mDialog.isShowing();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		if(null != mListener)
		{
			mListener.onDownProgressDialogCancel();
		}
	}

	@Override
	public void onClick(View v)
	{
		dismiss();
	}

	/**
	 * Resets the max on every call, so the total may change between calls. After dismiss() these
	 * fields still point at the discarded dialog's views until show() rebuilds it.
	 */
	public void onProgressChanged(int cur, int total)
	{
		mProgressBar.setMax(total);
		mProgressBar.setProgress(cur);
		
		mDownloadProgress.setText(downloadInfoBulider(cur,total));
	}
	
	private String downloadInfoBulider(long cur,long total)
	{
		// Integer division floors both figures: cur 1536 and total 10240 give "1KB / 10KB", and
		// anything under 1024 bytes shows 0KB.
		long curData = cur/1024;
		long totalData = total/1024;
		
		String info = curData+"KB / "+totalData+"KB";
		return info;
	}

	
	public void setProgressDialogMax(int max)
	{
		mProgressBar.setMax(max);
		// Shows 0KB against the new total before any progress arrives.
		mDownloadProgress.setText(downloadInfoBulider(0,max));
	}
}
