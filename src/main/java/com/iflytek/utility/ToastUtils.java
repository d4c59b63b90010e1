/*
 * Shows short toasts, doing nothing when the context or the text is null.
 */
package com.iflytek.utility;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts.
 */
public final class ToastUtils {

	private ToastUtils() {
	}

	public static void showToast(Context context, String text) {
		if (context != null && text != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(Context context, String text) {
		showToast(context, text);
	}

	/**
	 * The id is resolved against the context's resources; an unknown id throws.
	 */
	public static void show(Context context, int resId) {
		if (context != null) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}
}
