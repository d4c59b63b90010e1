/*
 * Shows a dialog with four buttons for adding a clip: write, record, add sound and cancel. The
 * dialog is built on the first show() and reused after that. Each button click goes through
 * onClick to the matching OnAddClipDlgListener callback, and then the dialog is dismissed.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.iflytek.control.dialog.MyDialog;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenDisplayHelper;

public class AddVoiceClipDialog implements View.OnClickListener{
	private Button mWriteClip;
	private Button mRecordClip;
	private Button mAddSound;
	private Button mCancel;
	
	private OnAddClipDlgListener mListener;
	private MyDialog    mDialog = null;
	
	/**
	 * Callbacks fired from onClick, at most one per click, always before the dialog closes.
	 */
	public static interface OnAddClipDlgListener {
		
		public void onRecordClip();
		
		public void onAddSoundClip();
		
		public void onWriteClip();
		
		public void onCancelAddClip();
	}
	private Context mContext;
	/**
	 * The context must be an Activity, because createDialog casts it to read the screen size.
	 */
	public AddVoiceClipDialog(Context context) {
		mContext = context;
	}
	
	public void setListener(OnAddClipDlgListener listener) {
		mListener = listener;
	}
	
	public void show() {
		if (mDialog == null) {
			createDialog();
		}
		mDialog.show();
	}
	
	private void createDialog() {		
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_clip_dialog, null);
		ScreenDisplayHelper.ScreenParam screenParam = ScreenDisplayHelper.getScreenInfo((Activity)mContext);
		// Content height is half the screen height, so a 1920 px screen gives a 960 px tall view.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenParam.mHeight/2));
		mWriteClip = (Button)view.findViewById(R.id.write_clip);
		mRecordClip = (Button)view.findViewById(R.id.record_clip);
		mAddSound = (Button)view.findViewById(R.id.add_sound);
		mCancel = (Button)view.findViewById(R.id.cancel_add);
		mWriteClip.setOnClickListener(this);
		mRecordClip.setOnClickListener(this);
		mAddSound.setOnClickListener(this);
		mCancel.setOnClickListener(this);
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        // The back key cancels the dialog, but a touch outside it does not.
        mDialog.setCanceledOnTouchOutside(false); 
	}
	
	private void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener, any click only closes the dialog.
		if (mListener == null) {
			dismiss(); 
		} else {
			int id = v.getId();
			switch (id) {
			case R.id.write_clip:
				mListener.onWriteClip();
				break;
			case R.id.record_clip:
				mListener.onRecordClip();
				break;
			case R.id.add_sound:
				mListener.onAddSoundClip();
				break;
			case R.id.cancel_add:
				mListener.onCancelAddClip();
				break;
			}

			// Dismissal runs after the callback, whichever id was clicked.
			dismiss();
		}
	}
	
	/**
	 * False until show() has created the dialog.
	 */
	public boolean isShowing() {
		return (mDialog != null ? mDialog.isShowing() : false);
	}
}
