/*
 * Supplies the right title button's text and handles its click.
 */
package com.iflytek.ui.base;

/**
 * 标题栏右侧文字按钮：页面给出文字，并处理点击。
 */
public interface RightTextHandler {
    CharSequence getRightButtonTv();

    void onClickRightTv();
}
