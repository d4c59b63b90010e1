/*
 * Dialog-based counterpart to the creation activity base. It builds a MyDialog from the same
 * shared layout, places the subclass view from initContentView under the title, and routes cancel
 * and save clicks to abstract handlers. The dialog is built lazily on the first show() and dropped
 * on dismiss(), so the next show() rebuilds it and calls initContentView again. mContext and
 * mLayoutInf are not set here, so a subclass must assign them before show(). Subclasses also
 * supply onDismiss and onKey, which the dialog is registered with.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.MyDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;

public abstract class BaseCreateDialog implements 
	View.OnClickListener,
	DialogInterface.OnCancelListener,
	CustomProgressDialog.OnTimeoutListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener  {
	
	/**
	 * 请求处理器
	 */
	protected BaseRequestHandler mRequestHandler;
	
	protected MyDialog mDialog;

	protected TextView mTitleTv;

	protected LinearLayout mRootLayout;

	protected Button mSaveBtn;
	
	protected ImageView mCancelBtn;
	
	protected Context mContext;
	
	protected LayoutInflater mLayoutInf;
	
	// 默认等待对话框Id
	public static final int DEFAULT_WATITINGDLG_ID = 0;
	// 等待对话框
	protected CustomProgressDialog mWaitDlg = null;
	
	/**
	 * Called from show() only while mDialog is null.
	 */
	protected void creatDialog() {

		View rootView = mLayoutInf.inflate( R.layout.base_create_activity_layout,null);
		mRootLayout = (LinearLayout) rootView.findViewById(R.id.base_create_activity_root);
		mTitleTv = (TextView) rootView.findViewById(R.id.create_activity_title);
		mCancelBtn = (ImageView) rootView.findViewById(R.id.cancel_create_btn);
		mSaveBtn = (Button) rootView.findViewById(R.id.complete_create_btn);
		
		mCancelBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	
		// The subclass view is added after the buttons are wired, then sized to fill the root
		// layout.
		View v = initContentView();
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		v.setLayoutParams(lp);
		
		mRootLayout.addView(v);
		
		mDialog = new MyDialog(mContext);
		mDialog.setOnDismissListener(this);
		mDialog.setContentView(rootView);
		mDialog.setCancelable(true);
		// Key events on the dialog reach this object's onKey, which a subclass provides.
		mDialog.setOnKeyListener(this);
	}
	
	protected abstract View initContentView();
	
	protected void setDialogTitle(String title) {
		mTitleTv.setText(title);
	}
	
	public void show() {
		if (mDialog == null) {
			creatDialog();
		}
		mDialog.show();
	}
	
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Nulling mDialog makes the next show() build a new dialog.
			mDialog = null;
		}
	}
	
	/**
	 * False when no dialog has been built, or after dismiss().
	 */
	public boolean isShow() {
		if (mDialog != null) {
			return mDialog.isShowing();
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference; any other view is ignored.
		if(v == mCancelBtn){
			onCancelClicked();
		} else if(v == mSaveBtn){
			onSaveClicked();
		}
	}
	
	protected abstract void onCancelClicked();

	protected abstract void onSaveClicked();

	
	/**
	 * 显示等待对话框
	 * 
	 * @param timeout 超时时间
	 * @param cancelable 是否可以取消
	 * @param dialogId 对话框标识
	 */
	protected void showWaitDlg(int timeout, boolean cancelable, int dialogId) {
		// A new wait dialog is built only when none exists or the old one has stopped showing, so
		// a visible one keeps its timeout and id.
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(mContext, timeout);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setDialogId(dialogId);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.setOnTimeoutListener(this);
			mWaitDlg.show();
		}
	}

	/**
	 * 显示等待对话框
	 */
	protected void showWaitDlg() {
		showWaitDlg(30000, true, DEFAULT_WATITINGDLG_ID);
	}
	

	
	/**
	 * 关闭等待对话框
	 */
	protected void dismissWaitDlg() {
		if (mWaitDlg != null) {
			mWaitDlg.dismiss();
			// Clearing the field lets the next showWaitDlg build a fresh dialog.
			mWaitDlg = null;
		}
	}

	

	/**
	 * 获取播放器
	 */
	public PlayerService getPlayer(){
		PlayerService player = MenuActivity.getStaticPlayer();
		return player;
	}

	protected abstract void handleExitCreate();
	

}
