/*
 * Base screen for creation pages. It inflates a shared layout holding a title, a cancel icon and a
 * complete button, and subclasses add their own content beneath through addContentView. Clicks on
 * the two buttons go to the abstract onCancelClick and onSaveClick. It also keeps one wait dialog
 * at a time, reports resume and pause to UmengManager, hands out temporary PCM and MP3 paths keyed
 * by mFileName, and fetches the player through MenuActivity's static accessor.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.UmengManager;

import java.io.File;

/**
 * 创作页面 Activity的基类
 */
public abstract class BaseCreateActivity extends Activity implements 
 	DialogInterface.OnCancelListener,
 	CustomProgressDialog.OnTimeoutListener,
 	View.OnClickListener {
	
	/**
	 * 请求处理器
	 */
	protected BaseRequestHandler mRequestHandler;
	private LinearLayout mRootLayout;
	private TextView mTitleTv;

	private ImageView mCancelBtn;
	private Button mCompleteBtn;
	
	/**
	 * Null until a subclass sets it; both temporary-file paths are built from it.
	 */
	protected String mFileName = null;
	
	// 默认等待对话框Id
	public static final int DEFAULT_WATITINGDLG_ID = 0;
	// 等待对话框
	protected CustomProgressDialog mWaitDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the findViewById calls, which look up views in this layout.
		setContentView(R.layout.base_create_activity_layout);
		
		mRootLayout = (LinearLayout) findViewById(R.id.base_create_activity_root);
		mTitleTv = (TextView) findViewById(R.id.create_activity_title);
		mCancelBtn = (ImageView) findViewById(R.id.cancel_create_btn);
		mCompleteBtn = (Button) findViewById(R.id.complete_create_btn);
		
		mCancelBtn.setOnClickListener(this);
		mCompleteBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengManager.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengManager.onPause(this);
	}

	protected void setTitleString(String title) {
		mTitleTv.setText(title);
	}
	
	/**
	 * Each added view is sized to fill the root layout, and repeated calls append views in order.
	 */
	protected void addContentView(View view) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		mRootLayout.addView(view);
	}
	
	protected void addContentView(int layoutId) {
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the view is given full-size params here before being
		// forwarded.
		View view = inflater.inflate(layoutId, null);
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.FILL_PARENT,
			ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		
		addContentView(view);
	}
	
	/**
	 * 获取播放器
	 */
	public PlayerService getPlayer(){
		PlayerService player = MenuActivity.getStaticPlayer();
		return player;
	}
	
	/**
	 * 获得临时PCM文件存储路径
	 */
	protected String getPCMFilePath() {
		// Argument 0 is used for the PCM temp path and 1 for the MP3 one below.
		return FolderMgr.getInstance().getRecordTempFile(0, mFileName);
	}
	
	/**
	 * 获得临时MP3文件存储路径
	 */
	protected String getMP3FilePath() {
		return FolderMgr.getInstance().getRecordTempFile(1, mFileName);
	}

	
	/**
	 * 显示等待对话框
	 * 
	 * @param timeout 超时时间
	 * @param cancelable 是否可以取消
	 * @param dialogId 对话框标识
	 */
	protected void showWaitDlg(int timeout, boolean cancelable, int dialogId) {
		// A new dialog is built only when none exists or the old one is no longer showing. A
		// second call while one is visible keeps the first dialog with its timeout and id.
		if (mWaitDlg == null || (mWaitDlg != null && !mWaitDlg.isShowing())) {
			mWaitDlg = new CustomProgressDialog(BaseCreateActivity.this, timeout);
			mWaitDlg.setCancelable(cancelable);
			mWaitDlg.setDialogId(dialogId);
			mWaitDlg.setOnCancelListener(BaseCreateActivity.this);
			mWaitDlg.setOnTimeoutListener(BaseCreateActivity.this);
			mWaitDlg.show();
		}
	}

	/**
	 * 显示等待对话框
	 */
	protected void showWaitDlg() {
		// Defaults to a 30000 timeout, cancelable, and the default dialog id.
		showWaitDlg(30000, true, DEFAULT_WATITINGDLG_ID);
	}
	
	/**
	 * 显示等待对话框
	 * 
	 * @param timeout 超时时间
	 * @param cancelable 是否可以取消
	 */
	protected void showWaitDlg(int timeout, boolean cancelable) {
		showWaitDlg(timeout, cancelable, DEFAULT_WATITINGDLG_ID);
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
	 * Empty hook; subclasses override it to react when the wait dialog is cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// do nothing
	}

	/**
	 * Empty hook; subclasses override it to react when the wait dialog times out.
	 */
	@Override
	public void onTimeout(CustomProgressDialog dilg, int dialogId) {
		// do nothing
	}
	
	@Override
	public void onClick(View v) {
		// Views are matched by reference; any other view sent to this listener is ignored.
		if(v == mCancelBtn) {
			onCancelClick();
		} else if(v == mCompleteBtn) {
			onSaveClick();
		}
		
	}
	
	protected void deleteAudioFile(String audioPath) {
		// Null or blank paths are ignored. Surrounding whitespace is trimmed before deletion, and
		// the delete result is not checked.
		if (audioPath == null || "".equalsIgnoreCase(audioPath.trim())) {
			return;
		}
		
		audioPath = audioPath.trim();
		File f = new File(audioPath);
		if (f.exists()) {
			f.delete();
		}
	}
	

	protected abstract void onSaveClick();//用户点击“保存按钮”
	
	protected abstract void onCancelClick();// 用户点击“取消按钮”
}
