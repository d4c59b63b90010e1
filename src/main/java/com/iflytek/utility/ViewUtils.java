/*
 * Sets a view's background drawable and does nothing when the view is null.
 */
package com.iflytek.utility;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

	private ViewUtils() {
	}

	public static void setBackground(View view, Drawable drawable) {
		if (view != null) {
			view.setBackground(drawable);
		}
	}
}
