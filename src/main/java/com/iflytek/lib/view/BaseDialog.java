/*
 * Dialog base that applies the library dialog theme or a caller's theme, optionally sets a window
 * animation, and lets subclasses take over the back key by overriding onKeyBack.
 */
package com.iflytek.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

public class BaseDialog extends Dialog {
    public BaseDialog(Context context) {
        super(context, R.style.lib_view_theme_basedialog);
        // Only this constructor removes the title bar; the other two leave the title feature to
        // the theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog(Context context, int animationStyle) {
        super(context, R.style.lib_view_theme_basedialog);
        // Zero or below leaves the theme's window animations in place, so callers pass 0 for no
        // custom animation.
        if (animationStyle > 0) {
            Window window = getWindow();
            if (window != null) {
                window.setWindowAnimations(animationStyle);
            }
        }
    }

    public BaseDialog(Context context, int theme, int animationStyle) {
        super(context, theme);
        if (animationStyle > 0) {
            Window window = getWindow();
            if (window != null) {
                window.setWindowAnimations(animationStyle);
            }
        }
    }

    /**
     * Subclasses return true to consume the back key; onKeyDown then returns true before the
     * default handling runs.
     */
    public boolean onKeyBack() {
        return false;
    }

    /************************
     *  系统方法
     ***********************************
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && onKeyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
