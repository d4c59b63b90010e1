package com.iflytek.lib.view.inter;

import android.view.KeyEvent;

/**
 * A page that sees its activity's key presses first; true when it consumed one.
 */
public interface IOnKeyDownEvent {

    boolean onKeyDownEvent(int keyCode, KeyEvent event);
}
