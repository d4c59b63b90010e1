/*
 * Shows a title and message in a MyDialog with one OK button. Tapping the button calls the
 * optional listener and then dismisses, which clears mDialog. After that, show() does nothing
 * because the view is not rebuilt, so a new instance is needed to show the tip again.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class ProtocolTipDialog implements View.OnClickListener {

	public interface onTipDlgListener {
		void onTipOk();
	}

	private Context mContext;

	private MyDialog mDialog = null;
	private LayoutInflater mInf;

	private TextView mTip;
	private TextView mTitle;
	private Button mCancel;

	private onTipDlgListener mListener = null;

	private String mTitleStr;
	private String mTipStr;

	public ProtocolTipDialog(Context context, String title, String message) {
		mContext = context;
		mTitleStr = title;
		mTipStr = message;
		mInf = LayoutInflater.from(mContext);
		// Builds the view at once, so the title and message passed in are fixed for this instance.
		creatDialog();
	}

	private void creatDialog() {

		View view = mInf.inflate(R.layout.protocoldlg, null);

		mTip = (TextView) view.findViewById(R.id.tipdlgtip);
		mTip.setText(mTipStr);
		mTitle = (TextView) view.findViewById(R.id.tipdlgtitle);
		mTitle.setText(mTitleStr);
		mCancel = (Button) view.findViewById(R.id.tipdlgok);
		mCancel.setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);

		mDialog.setCancelable(true);

	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public boolean isShow() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	@Override
	public void onClick(View v) {
		// The listener runs before dismiss, so while it runs the dialog is still showing.
		if (v == mCancel) {
			if (mListener != null) {
				mListener.onTipOk();
			}
			dismiss();
		}
	}

	/**
	 * Optional; with none set, OK only closes the dialog.
	 */
	public void setListener(onTipDlgListener l) {
		mListener = l;
	}
}
