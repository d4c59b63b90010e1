/*
 * Supplies a wheel's item count and each item's label. WheelView reads all labels once, in
 * setViewAdapter.
 */
package com.iflytek.control.wheelview;

/**
 * 滚轮的数据：项数和每项显示的文字。
 */
public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
