package com.iflytek.lib.utility;

import android.content.Context;

/**
 * The same preferences as {@link SharedPreferencesUtils}, under the name some callers import.
 */
public class PreferenceUtil extends SharedPreferencesUtils {

    public PreferenceUtil(Context context) {
        super(context);
    }
}
