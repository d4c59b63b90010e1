package com.iflytek.push;

import android.content.Context;

/**
 * Whether this device is bound to the push service (set on a successful bind, cleared on a
 * successful unbind), and the text log of the push service's answers, newest line last.
 */
public final class PushRegistrationState {

    private static final String PREFS = "push_registration";
    private static final String KEY_BOUND = "bound";

    /** The answers of the push service received so far, one timestamped line each. */
    public static String content = "";

    private PushRegistrationState() {
    }

    public static void setBound(Context context, boolean bound) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_BOUND, bound).apply();
    }

    public static boolean isBound(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_BOUND, false);
    }
}
