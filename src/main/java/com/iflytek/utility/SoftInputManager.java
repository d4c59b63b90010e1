/*
 * Shows the soft keyboard for a given view, or for an activity's focused view, and falls back to
 * toggling the keyboard when no view is focused.
 */
package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft keyboard for a view (or for the focused view of an activity).
 */
public final class SoftInputManager {

	private SoftInputManager() {
	}

	public static void showSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		// The input method serves only the focused view, so focus is taken before the request.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showSoftInput(Context context) {
		if (context instanceof Activity) {
			View focus = ((Activity) context).getCurrentFocus();
			if (focus != null) {
				showSoftInput(context, focus);
				return;
			}
		}
		// With no activity or no focused view, toggling with SHOW_FORCED is used; it shows the
		// keyboard when hidden but hides it when already shown.
		InputMethodManager imm = context == null ? null
				: (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
}
