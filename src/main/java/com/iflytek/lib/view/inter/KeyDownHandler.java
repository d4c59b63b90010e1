package com.iflytek.lib.view.inter;

import android.view.KeyEvent;

/**
 * A page that sees its activity's back key and key presses first; true when it handled them.
 */
public interface KeyDownHandler {

    boolean handleBackPressed();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
