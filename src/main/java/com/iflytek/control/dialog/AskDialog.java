/*
 * An AlertDialog with a title, a message and up to two buttons, whose taps it reports to
 * OnAskDialogClickListener as confirm or cancel. The constructors differ only in button labels and
 * in whether a negative button exists. A cancel that does not come from a button also reports
 * cancel, and the search key is consumed.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.iflytek.ringdiyclient.R;

public class AskDialog extends AlertDialog implements DialogInterface.OnClickListener{

	private OnAskDialogClickListener mListener = null;
	
	public interface OnAskDialogClickListener{
		public void onAskDialogConfirm();
		public void onAskDialogCancel();
	}
	
	public void setListener(OnAskDialogClickListener clickListener){
		mListener = clickListener;
	}
	/**
	 * Uses the default OK and cancel labels.
	 */
	public AskDialog(Context context, String title,
			String msg) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE,context.getString(R.string.ok),this);
		setButton(BUTTON_NEGATIVE,context.getString(R.string.cancel),this);
	}
	
	public AskDialog(Context context, String title,
			String msg,String okStr,String cancelStr) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE,okStr,this);
		setButton(BUTTON_NEGATIVE,cancelStr,this);
	}
	
	
	/**
	 * When hideCancel is true, only the positive button is added.
	 */
	public AskDialog(Context context, String title,
			String msg,boolean hideCancel) {
		super(context);
		setTitle(title);
		setMessage(msg);
		if(!hideCancel)
		{
			setButton(BUTTON_NEGATIVE,context.getString(R.string.cancel),this);
		}
		setButton(BUTTON_POSITIVE,context.getString(R.string.ok),this);
	}
	
	
	/**
	 * The caller names the positive button; the negative button is labelled give up.
	 */
	public AskDialog(Context context, String title,
			String msg,String okName) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE,okName,this);
		setButton(BUTTON_NEGATIVE,context.getString(R.string.giveup),this);
	}
	
	/**
	 * Labels are fixed to save and give up whatever value is passed in.
	 */
	public AskDialog(Context context, String title,
			String msg,int id) {
		super(context);
		setTitle(title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE,context.getString(R.string.save),this);
		setButton(BUTTON_NEGATIVE,context.getString(R.string.giveup),this);
	}

	@Override
	public void cancel() {
		// Tells the listener before the dialog is cancelled; the listener is optional.
		if(mListener != null){
			mListener.onAskDialogCancel();
		}
		super.cancel();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive and negative buttons are routed; any other value is ignored.
		switch(which){
		case DialogInterface.BUTTON_NEGATIVE:
			if(mListener != null){
				mListener.onAskDialogCancel();
			}
			break;
		case DialogInterface.BUTTON_POSITIVE:
			if(mListener != null){
				mListener.onAskDialogConfirm();
			}
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the search key so it never reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
