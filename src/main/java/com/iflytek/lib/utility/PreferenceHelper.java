package com.iflytek.lib.utility;

import android.content.Context;

/**
 * The same preferences as {@link SharedPreferencesUtils}, under the name some callers import.
 */
public class PreferenceHelper extends SharedPreferencesUtils {

    public PreferenceHelper(Context context) {
        super(context);
    }
}
