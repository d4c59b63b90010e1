package com.iflytek.lib.view.inter;

/**
 * A page that puts a button (icon or text) at the title's right, and can be refreshed.
 */
public interface TitleBarPage {

    /** The button's icon, 0 for none. */
    int getRightButtonIcon();

    CharSequence getRightButtonText();

    void onRightButtonClick();

    void refreshPage();
}
