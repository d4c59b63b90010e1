package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps emoji and other symbols outside the basic plane (surrogate pairs) out of a text field.
 */
public class PunctuationFilterV2 implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = null;
		for (int i = start; i < end; i++) {
			char c = source.charAt(i);
			boolean drop = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
			if (drop) {
				if (sb == null) {
					sb = new StringBuilder(source.subSequence(start, i));
				}
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? null : sb.toString();
	}
}
