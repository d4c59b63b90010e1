package com.iflytek.utility;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;


/**
 * Shows, toggles and hides the soft keyboard through InputMethodManager.
 */
public final class SoftInputUtil {

	/** 延时弹出软键盘 */
	public static void toggleSoftInputDelayed(final Context context){
		// After 800 ms, on the Timer's own thread, the keyboard is toggled: shown if hidden, or
		// hidden with HIDE_NOT_ALWAYS if shown. Cancelling the timer inside the task ends that
		// thread.
		final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager)context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                this.cancel();
                timer.cancel();
            }
        }, 800);
	}

	public static void showSoftInput2(Context context, EditText editText) {
		if (context == null || editText == null) {
			return;
		}
		// context is only checked for null; the manager comes from the EditText's own context.
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(editText, 0);

	}

	/** 隐藏键盘 */
	public static boolean hideSoftInput(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) editText
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// editText must be non-null; the method returns the manager's result for the hide request.
		return inputManager.hideSoftInputFromWindow(editText
				.getWindowToken(), 0);
	}

}
