/*
 * Counts the text already in the field, leaves out the range being replaced, then accepts source
 * characters while they fit. For example, with maxLength 10, kind 2 and "ab中" (weight 4), typing
 * "中中中中" at the end keeps three and shows the toast.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 输入框（editText）的长度上限（maxLength）：kind 为 2 时一个汉字等非 ASCII 字符算 2 个长度，其余算 1；
 * kind 为 1 时每个字符都算 1。超出的部分不接收，并提示已达上限。
 */
public class InputLengthFilter implements InputFilter {

    /**
     * No limit until a caller sets this field after construction.
     */
    public int maxLength = Integer.MAX_VALUE;

    private final Context mContext;
    private final int mKind;

    public InputLengthFilter(EditText editText, Context context, int kind) {
        mContext = context;
        mKind = kind;
    }

    private int weight(char c) {
        return mKind == 2 && c > 0x7f ? 2 : 1;
    }

    private int length(CharSequence text, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            len += weight(text.charAt(i));
        }
        return len;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The replaced range dstart..dend is subtracted because those characters will be gone
        // after the edit.
        int kept = length(dest, 0, dest.length()) - length(dest, dstart, dend);
        int room = maxLength - kept;
        int used = 0;
        int i = start;
        while (i < end && used + weight(source.charAt(i)) <= room) {
            used += weight(source.charAt(i));
            i++;
        }
        // Null tells the EditText to accept the source unchanged; anything else replaces it.
        if (i == end) {
            return null;
        }
        if (mContext != null) {
            Toast.makeText(mContext, "输入的字数已达上限", Toast.LENGTH_SHORT).show();
        }
        return source.subSequence(start, i);
    }
}
