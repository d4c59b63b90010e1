/*
 * Collects a short description in an edit box and hands its text to a listener when the post
 * button is tapped. The starting text is the given default, or the built-in text when that is null
 * or blank. If the starting text matches the default_post_desc resource, ignoring case, it is
 * shown grey and italic and is cleared when the box gains focus. Posting leaves the dialog open,
 * so the caller decides when to dismiss.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.ringdiyclient.EditTextFilter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.PunctuationFilter;

public class RecordInputDescDialog implements View.OnFocusChangeListener,
		View.OnClickListener {
	
	public interface  OnClickPostListener {
		void onClickPost(String desc);
	};
	
	private Context mContext;
	
	private MyDialog mDialog;
	private LayoutInflater mLayoutInf;
	
	private EditText mEdit;
	private String mDefault="此彩铃只应天上有啊,赶紧来听听看!";
	private Button mPostBtn;
	private OnClickPostListener mListener;
	
	private PunctuationFilter mFilter = new PunctuationFilter();
	private boolean mClickClear = true;

	public RecordInputDescDialog(Context c, OnClickPostListener l, String defaultDesc) {
		mContext = c;
		mLayoutInf = LayoutInflater.from(c);
		mListener = l;
		// A null or whitespace-only default keeps the built-in text.
		if (defaultDesc != null && defaultDesc.trim().length() > 0) {
			mDefault = defaultDesc;
		}
		
		// Only text equal to the resource string is treated as a placeholder. Any other text, such
		// as a caller's own description, is shown plainly and is not wiped on focus.
		if (!mDefault.equalsIgnoreCase(mContext.getString(R.string.default_post_desc))) {
			mClickClear = false;
		} 
		
		createDialog();
	}
	
	public void setListener(OnClickPostListener l) {
		mListener = l;
	}
	
	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}
	
	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	private void createDialog() {
		mDialog = null;
		View view = mLayoutInf.inflate(R.layout.record_input_desc_dialog, null);
		
		mEdit = (EditText) view.findViewById(R.id.savering);
		mEdit.setOnFocusChangeListener(this);
		if (mClickClear) {
			mEdit.setText(setstyle(mDefault));
		} else {
			mEdit.setText(mDefault);
		}
		// Input goes through EditTextFilter with a 50-character limit, and setFilters replaces any
		// filters declared in the layout.
		EditTextFilter filter = new EditTextFilter(mEdit, mContext, 1);
        filter.setMaxLength(50);
        mEdit.setFilters(new InputFilter[] { filter });

		mEdit.clearFocus();
		
		mPostBtn = (Button) view.findViewById(R.id.record_post_btn);
		mPostBtn.setOnClickListener(this);
		
		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);		
	}
	
	/**
	 * Returns a copy of str with italic and grey spans over the whole text. str must not be null,
	 * since its length is read.
	 */
	public SpannableStringBuilder setstyle( String str){
		SpannableStringBuilder builder = new SpannableStringBuilder(str);
    	CharacterStyle cs = new StyleSpan(Typeface.ITALIC);
    	builder.setSpan(cs, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray));
    	builder.setSpan(fcs, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    	return builder;
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == mEdit && hasFocus) {
			// mClickClear never changes after construction, so the box is cleared on every focus
			// gain, not only the first.
			if (mClickClear) mEdit.setText(null);
		}
	}

	@Override
	public void onClick(View v) {
		// Posts whatever the box holds, which is the starting text if the box never gained focus.
		if (v == mPostBtn && mListener != null) {
			String desc = mEdit.getText().toString();
			mListener.onClickPost(desc);
		}
	}

	public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing():false;
    }

}
