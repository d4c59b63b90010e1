package com.iflytek.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Page statistics of the screens, and hiding the keyboard when a page acts on its input.
 */
public final class PageStatUtils {

	private PageStatUtils() {
	}

	/** Records that the screen came to the front (event "page_resume_" plus its class name). */
	public static void onResume(Activity activity) {
		if (activity != null) {
			EventLogger.onEvent(activity, "page_resume_" + activity.getClass().getSimpleName());
		}
	}

	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
