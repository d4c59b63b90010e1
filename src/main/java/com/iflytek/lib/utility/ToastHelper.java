/*
 * Shows short toasts from a resource id or a text. The showToast and toast overloads forward to
 * show, which does nothing when the context is null, or when the text is null.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class ToastHelper {

    public static void show(Context context, int resId) {
        if (context != null) {
            // LENGTH_SHORT is the only duration these helpers offer.
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(Context context, CharSequence text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void toast(Context context, int resId) {
        show(context, resId);
    }

    public static void toast(Context context, CharSequence text) {
        show(context, text);
    }
}
