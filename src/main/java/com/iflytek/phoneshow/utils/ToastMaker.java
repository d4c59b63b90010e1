/*
 * Shows short or long toasts using the application instance as context, so callers need no Context
 * of their own.
 */
package com.iflytek.phoneshow.utils;

import android.widget.Toast;

import com.iflytek.ui.MyApplication;

/**
 * 用应用上下文弹出 Toast
 */
public class ToastMaker {

    public static void showShortToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String msg) {
        Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
