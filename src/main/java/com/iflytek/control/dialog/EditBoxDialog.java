/*
 * Shows an AlertDialog with a single text field capped at 12 characters and two buttons labelled
 * from the save and giveup strings, and passes the entered text to an OnEditDialogListener. Every
 * constructor stores the context before calling init, and the third constructor stores the title
 * too. init inflates the view, attaches the length watcher and registers this class as the click
 * handler for both buttons.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.iflytek.ringdiyclient.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditBoxDialog extends AlertDialog implements DialogInterface.OnClickListener
{
	public interface OnEditDialogListener
	{
		public void onOk(EditBoxDialog dlg,String text);
		public void onCancel(EditBoxDialog dlg);
		public void onNetrual(EditBoxDialog dlg,String text);
	}
	private EditText mEditBox;
	private OnEditDialogListener mListener;
	private Context mContext;
	private String mTitle;
	
	public EditBoxDialog(Context context, int theme)
	{
		super(context, theme);
		mContext = context;
		init();
	}

	public EditBoxDialog(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	public EditBoxDialog(Context context, boolean cancelable, String title,DialogInterface.OnCancelListener cancelListener)
	{
		super(context, cancelable, cancelListener);
		// Must be set before init(), which passes it to setTitle; the other constructors leave it
		// null.
		mTitle = title;
		mContext = context;

		init();
	}
	
	public void setListener(OnEditDialogListener listener)
	{
		mListener = listener;
	}
	
	private void init()
	{
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		
		View editboxView = inflater.inflate(R.layout.editbox_dialog_layout, null);
		
		setView(editboxView);
		setTitle(mTitle);
		mEditBox = (EditText) editboxView.findViewById(R.id.edit_box);
		mEditBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Keep the input at most 12 characters long
				if (s.length() > 12)
				{
					// Removes one character from the end. Editing the Editable here calls
					// afterTextChanged again, so a 15-character paste is cut back one pass at a
					// time until 12 remain.
					s.delete(s.length() - 1, s.length());

				}
			}
		});
    	// Uses mContext, so each constructor assigns it before calling init().
    	setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.save), this);
    	setButton(DialogInterface.BUTTON_NEGATIVE, mContext.getString(R.string.giveup), this);

	}

	public boolean isCN(char ch)
	{
		String regEx = "[\u4e00-\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(ch + "");
		return m.find();
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Positive and neutral both hand the current text to onNetrual, while negative reports
		// onCancel with no text.
		switch(which)
		{
		case DialogInterface.BUTTON_POSITIVE:
			if (mListener != null)
			{
				mListener.onNetrual(EditBoxDialog.this, mEditBox.getText().toString());
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			if (mListener != null)
			{
				mListener.onCancel(EditBoxDialog.this);
			}
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (mListener != null)
			{
				mListener.onNetrual(EditBoxDialog.this, mEditBox.getText().toString());
			}
			break;
			
		}

	}

}
