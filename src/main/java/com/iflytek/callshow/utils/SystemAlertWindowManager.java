/*
 * Keeps one tracked overlay view in a static field: showing a new view first removes the tracked
 * one, then adds the new view as a full-screen priority-phone window near the top of the screen.
 */
package com.iflytek.callshow.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class SystemAlertWindowManager {
    private static View currentShowView = null;

    public static void showTopWindow(Context context, View view) {
        // Must run before currentShowView is overwritten, or the previous overlay could no longer
        // be found and removed.
        removeCurrentView(context);
        currentShowView = view;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        // These flags let the window appear over the lock screen and switch the display on.
        params.flags = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = 0;
        params.y = 30;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        wm.addView(view, params);
    }

    public static void clearTopWindow(Context context, View view) {
        // A null view, or one not currently shown, is left alone.
        if (view != null && view.isShown()) {
            WindowManager wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(view);
        }
    }

    public static void removeCurrentView(Context context) {
        clearTopWindow(context,currentShowView);
    }
}
