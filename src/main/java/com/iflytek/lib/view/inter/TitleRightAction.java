package com.iflytek.lib.view.inter;

/**
 * A page that puts a text or an icon at the title's right and handles their clicks.
 */
public interface TitleRightAction {

    CharSequence getRightText();

    void onRightClick();

    /** The icon's drawable id, 0 for none. */
    int getRightIconRes();

    void onRightIconClick();
}
