/*
 * Two-method touch contract: consume a MotionEvent and report scaling state.
 */
package com.iflytek.phoneshow.views;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean isScaling();
	boolean  onTouchEvent(MotionEvent event);
}
