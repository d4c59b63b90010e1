package com.iflytek.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

/**
 * Limits a text field to maxLength characters. Input beyond the limit is cut (the part that does
 * not fit becomes the replacement text, nothing by default) and the tip text is shown. An empty
 * tip shows nothing; apply() fills in the default tip when none was set.
 */
public class InputLimitFilter implements InputFilter {

	private final Context mContext;
	private int mMaxLength = Integer.MAX_VALUE;
	private CharSequence mReplacement = "";
	private String mTip;
	private String mPrefix = "";

	public InputLimitFilter(Context context) {
		mContext = context;
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	public void setReplacement(CharSequence replacement) {
		mReplacement = replacement == null ? "" : replacement;
	}

	/** Text shown when the limit is reached; "" shows nothing. */
	public void setTipText(String tip) {
		mTip = tip;
	}

	public void setPrompt(String prompt) {
		mTip = prompt;
	}

	public void setHint(String hint) {
		mTip = hint;
	}

	/** Put before the tip text. */
	public void setPrefix(String prefix) {
		mPrefix = prefix == null ? "" : prefix;
	}

	/** Completes the settings: without a tip the default "at most N characters" is used. */
	public void apply() {
		if (mTip == null) {
			mTip = "最多只能输入" + mMaxLength + "个字";
		}
	}

	public void init() {
		apply();
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int keep = mMaxLength - (dest.length() - (dend - dstart));
		if (keep >= end - start) {
			return null;
		}
		showTip();
		if (keep <= 0) {
			return mReplacement;
		}
		int cut = start + keep;
		if (Character.isHighSurrogate(source.charAt(cut - 1))) {
			cut--;
			if (cut == start) {
				return mReplacement;
			}
		}
		return source.subSequence(start, cut);
	}

	private void showTip() {
		if (mContext != null && mTip != null && mTip.length() > 0) {
			Toast.makeText(mContext, mPrefix + mTip, Toast.LENGTH_SHORT).show();
		}
	}
}
