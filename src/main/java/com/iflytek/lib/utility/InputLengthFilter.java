/*
 * An InputFilter that Android calls on each edit. When strict mode is on, it first drops
 * characters of the wrong kind, then trims what is left to fit the length limit and shows the tip
 * if it cuts anything. The setters change the tip text and the strict mode, and the change applies
 * from the next edit.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an EditText's text within a number of characters, showing the limit tip when input is cut.
 * In strict mode only the characters of the chosen kind are let in as well:
 * kind 1 letters and digits, 2 adds Chinese characters, 3 adds '_' and '-'.
 */
public class InputLengthFilter implements InputFilter {

    private final EditText mEditText;
    private final Context mContext;
    private final int mKind;
    private final int mMaxLength;
    /**
     * When this is null, no tip is shown on a cut.
     */
    private String mLimitTip;
    private boolean mStrictMode = true;

    public InputLengthFilter(EditText editText, Context context, int kind, int maxLength) {
        mEditText = editText;
        mContext = context;
        mKind = kind;
        mMaxLength = maxLength;
    }

    public InputLengthFilter(EditText editText, Context context, int maxLength) {
        this(editText, context, 3, maxLength);
    }

    public void setLimitTip(String tip) {
        mLimitTip = tip;
    }

    public void setMaxTips(String tip) {
        mLimitTip = tip;
    }

    public void setMaxLengthTip(String tip) {
        mLimitTip = tip;
    }

    public void setStrictMode(boolean strict) {
        mStrictMode = strict;
    }

    public void setDoReg(boolean doReg) {
        mStrictMode = doReg;
    }

    private boolean allowed(char c) {
        // Only ASCII letters and digits pass this check; letters and digits from other scripts do
        // not.
        if (Character.isLetterOrDigit(c) && c < 0x80) {
            return true;
        }
        // This range is the CJK unified ideographs block.
        if (mKind >= 2 && c >= 0x4e00 && c <= 0x9fa5) {
            return true;
        }
        return mKind >= 3 && (c == '_' || c == '-');
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        boolean changed = false;
        if (mStrictMode) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < input.length(); i++) {
                if (allowed(input.charAt(i))) {
                    sb.append(input.charAt(i));
                }
            }
            if (sb.length() != input.length()) {
                input = sb;
                changed = true;
            }
        }
        // Room left is the limit minus the text that stays once the replaced range is removed.
        // With a limit of 10, 8 chars in dest and nothing replaced, keep is 2, so "abc" becomes
        // "ab".
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep < input.length()) {
            showTip();
            if (keep <= 0) {
                return "";
            }
            int cut = keep;
            // Keeping a high surrogate without its low half would split one character, so the cut
            // moves back by one.
            if (Character.isHighSurrogate(input.charAt(cut - 1))) {
                cut--;
            }
            return input.subSequence(0, cut);
        }
        // Returning null tells the framework to accept the input as typed; returning the filtered
        // text replaces the input.
        return changed ? input : null;
    }

    private void showTip() {
        Context ctx = mContext != null ? mContext : (mEditText != null ? mEditText.getContext() : null);
        if (ctx != null && mLimitTip != null) {
            Toast.makeText(ctx, mLimitTip, Toast.LENGTH_SHORT).show();
        }
    }
}
