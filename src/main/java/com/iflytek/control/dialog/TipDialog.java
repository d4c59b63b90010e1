/*
 * Wraps a MyDialog built from the tipdlg layout to show a title, a message and one ok button.
 * Pressing ok calls the onTipDlgListener, then okClickListener, then dismisses, which fires
 * dismissListener; a cancel fires only dismissListener. dismiss discards the dialog, so each
 * TipDialog can be shown only until it is first dismissed through it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class TipDialog implements View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInf;
	/**
	 * Null after dismiss; show then does nothing and isShow returns false.
	 */
	private MyDialog mDialog = null;
	private TextView mTitle;
	private TextView mTip;
	private String mTitleStr;
	private String mTipStr;
	private Button mCancel;
	private onTipDlgListener mListener = null;
	/** Told once the dialog has gone, by its button or by a cancel. */
	public TipDismissListener dismissListener;

	public TipDialog(Context context, String title, String message) {
		this.mContext = context;
		this.mTitleStr = title;
		this.mTipStr = message;
		mInf = LayoutInflater.from(mContext);
		creatDialog();
	}

	public TipDialog(Context context, String title, String message, boolean cancelable) {
		this(context, title, message);
		// Runs after creatDialog set cancelable to true, so this value replaces it.
		mDialog.setCancelable(cancelable);
	}

	/** A tip without a title. */
	public TipDialog(Context context, String message, boolean cancelable) {
		this(context, null, message, cancelable);
	}

	/** Told when the ok button is pressed, before the dialog goes. */
	public OnOKClickListener okClickListener;

	public interface OnOKClickListener {
		void onOKclick();
	}

	public void showDialog() {
		show();
	}

	private void creatDialog() {
		View view = mInf.inflate(R.layout.tipdlg, null);
		mTip = (TextView) view.findViewById(R.id.tipdlgtip);
		mTip.setText(mTipStr);
		mTitle = (TextView) view.findViewById(R.id.tipdlgtitle);
		mTitle.setText(mTitleStr);
		mCancel = (Button) view.findViewById(R.id.tipdlgok);
		mCancel.setOnClickListener(this);
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(android.content.DialogInterface dialog) {
				if (dismissListener != null) {
					dismissListener.onTipDismiss();
				}
			}
		});
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}	
	}

	/**
	 * Nulls the dialog after dismissing, so a second call does nothing and this instance cannot be
	 * shown again.
	 */
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
			}
		
	}

	public boolean isShow() {
		return mDialog != null && mDialog.isShowing();
	}

	@Override
	public void onClick(View v) {
		if (v == mCancel) {
			if (null != mListener) {
				mListener.onTipOk();
			}
			if (null != okClickListener) {
				okClickListener.onOKclick();
			}
			dismiss();
		}
	}

	public void setListener(onTipDlgListener l) {
		mListener = l;
	}

	public interface onTipDlgListener {
		public void onTipOk();
	}

	public interface TipDismissListener {
		void onTipDismiss();
	}

}
