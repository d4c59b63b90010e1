/*
 * filter walks the inserted range and copies only the characters it keeps. The builder is created
 * at the first rejected character, so returning null tells the field to accept the input
 * unchanged.
 */
package com.iflytek.utility;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps punctuation (ASCII and Chinese) out of a text field; letters, digits, CJK characters and
 * spaces pass.
 */
public class PunctuationFilter implements InputFilter {

	static boolean isPunctuation(int c) {
		if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c)) {
			return false;
		}
		int type = Character.getType(c);
		// Symbols count too: math, currency and modifier symbols such as + $ ^ are removed, while
		// OTHER_SYMBOL characters are kept.
		return type == Character.CONNECTOR_PUNCTUATION || type == Character.DASH_PUNCTUATION
				|| type == Character.START_PUNCTUATION || type == Character.END_PUNCTUATION
				|| type == Character.INITIAL_QUOTE_PUNCTUATION || type == Character.FINAL_QUOTE_PUNCTUATION
				|| type == Character.OTHER_PUNCTUATION || type == Character.MATH_SYMBOL
				|| type == Character.CURRENCY_SYMBOL || type == Character.MODIFIER_SYMBOL;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder sb = null;
		for (int i = start; i < end; i++) {
			// Characters are tested one char at a time, so a character outside the BMP is seen as
			// two surrogate halves, and neither half counts as punctuation.
			char c = source.charAt(i);
			if (isPunctuation(c)) {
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
