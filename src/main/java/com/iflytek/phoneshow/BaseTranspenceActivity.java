package com.iflytek.phoneshow;

import android.content.Context;
import android.content.Intent;

/**
 * A BaseActivity with a transparent window (its theme is set in the manifest), for screens that
 * only do work and close.
 */
public class BaseTranspenceActivity extends BaseActivity {

    public static void startActivity(Context context, Intent intent, Class<? extends ActivityMode> mode) {
        start(context, intent, BaseTranspenceActivity.class, mode);
    }
}
