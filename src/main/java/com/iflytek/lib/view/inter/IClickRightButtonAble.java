package com.iflytek.lib.view.inter;

/**
 * A page shown in the title activity that puts an icon or a text button at the title's right.
 */
public interface IClickRightButtonAble {

    /**
     * The icon's drawable id, 0 for none.
     */
    int getRightButtonImgId();

    /**
     * The text button's text, null for none.
     */
    CharSequence getRightButtonTv();

    void onClickRightBtn();

    void onClickRightTv();
}
