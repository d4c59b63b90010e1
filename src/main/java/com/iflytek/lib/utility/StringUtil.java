/*
 * Null-safe checks for empty or blank text, plus null-tolerant equality: isSameText, isEqual and
 * equals all give the pair to TextUtils.equals, so they return the same answer.
 */
package com.iflytek.lib.utility;

import android.text.TextUtils;

/**
 * Null-safe string helpers.
 */
public class StringUtil {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * True when the text is null, empty or only white space.
     */
    public static boolean isEmptyOrWhiteBlack(CharSequence str) {
        // trim drops leading and trailing characters up to U+0020, so "  \t" counts as empty, but
        // a non-breaking space is kept and counts as text.
        return str == null || str.toString().trim().length() == 0;
    }

    public static boolean isSameText(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }
}
