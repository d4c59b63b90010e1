package com.iflytek.lib.utility;

import android.content.Context;

/**
 * The same preferences as {@link SharedPreferencesUtils}, under the name some callers import.
 */
public class SharedPreferencesUtil extends SharedPreferencesUtils {

    public SharedPreferencesUtil(Context context) {
        super(context);
    }
}
