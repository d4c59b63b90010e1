package com.iflytek.lib.utility;

import android.content.Context;
import android.widget.EditText;

/**
 * The same filter as {@link InputLengthFilter}, under the name some callers import.
 */
public class EditTextFilter extends InputLengthFilter {

    public EditTextFilter(EditText editText, Context context, int kind, int maxLength) {
        super(editText, context, kind, maxLength);
    }
}
