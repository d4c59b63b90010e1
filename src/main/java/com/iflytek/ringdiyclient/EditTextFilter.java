/*
 * filter is called on each edit with the inserted range of source and the replaced range of dest.
 * It returns null to accept the typed text, or a replacement string. It first drops surrogates and
 * control characters other than newline. Then, when a limit is set, it removes characters from the
 * end of what is kept until the whole resulting text, measured by count, fits. Integer.MAX_VALUE
 * turns the length check off, and setMaxLength changes the limit for later edits.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.TextCounter;

/**
 * 输入过滤：去掉控制字符与表情等补充平面字符；给了上限时，超出部分被截掉并提示。
 * 计数方式同MyTextWatcher：type为1按字符数、2按中文字数（TextCounter），其余按原始长度。
 */
public class EditTextFilter implements InputFilter {

	private final EditText mEditText;
	private final Context mContext;
	private final int mType;
	private int mMaxLength;

	/** 上限取ClientVersion的最大输入字数 */
	public EditTextFilter(EditText editText, Context context, int type) {
		this(editText, context, type, ClientVersion.getInstance().getMaxInputWords(context));
	}

	public EditTextFilter(EditText editText, Context context, int type, int maxLength) {
		mEditText = editText;
		mContext = context;
		mType = type;
		mMaxLength = maxLength;
	}

	public void setMaxLength(int maxLength) {
		mMaxLength = maxLength;
	}

	public int getMaxLength() {
		return mMaxLength;
	}

	int count(String text) {
		if (mType == 1) {
			return TextCounter.countTextLength(text);
		} else if (mType == 2) {
			return TextCounter.countTextLengthCN(text);
		}
		return text.length();
	}

	static boolean isAllowed(char c) {
		return !Character.isISOControl(c) || c == '\n';
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder accepted = new StringBuilder();
		boolean changed = false;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			// Every surrogate char is dropped, so a character outside the basic plane, such as an
			// emoji, loses both of its halves.
			if (Character.isSurrogate(c) || !isAllowed(c)) {
				changed = true;
				continue;
			}
			accepted.append(c);
		}
		if (mMaxLength != Integer.MAX_VALUE) {
			// The result is measured as it would stand after the edit: the text before the
			// replaced range, then the kept insert, then the text after that range.
			String before = dest.subSequence(0, dstart).toString();
			String after = dest.subSequence(dend, dest.length()).toString();
			// Example with type 0 and a limit of 10: typing "abcd" into a field holding 8 chars
			// gives 12, so two trims keep "ab".
			while (accepted.length() > 0 && count(before + accepted + after) > mMaxLength) {
				accepted.setLength(accepted.length() - 1);
				changed = true;
			}
			if (changed && accepted.length() < end - start && mContext != null) {
				Toast.makeText(mContext, String.format(mContext.getString(R.string.max_input_tip), mMaxLength),
						Toast.LENGTH_SHORT).show();
			}
		}
		// Returning null keeps the source as it was, including its spans. A plain string is
		// returned only when something was removed.
		return changed ? accepted.toString() : null;
	}
}
