/*
 * A looping selector built on NumberPicker, with labels taken from a WheelViewAdapter. The
 * picker's own value is always the in-range position 0..count-1. mRoundBase remembers which
 * multiple of the count the caller's index fell in, so callers can work with large or negative
 * indexes. setViewAdapter must come before setCurrentItem, because the count comes from the
 * adapter.
 */
package com.iflytek.control.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 循环滚轮：显示适配器的各项，上下滚动选择，首尾相接。当前项的序号可以很大（从中间开始滚），
 * 按项数取余即为实际位置；getCurrentItem 保持设进来的那一圈，只换圈内位置。
 */
public class WheelView extends NumberPicker {

    private WheelViewAdapter mAdapter;
    /**
     * Only stored and returned here. It is not passed on to NumberPicker.
     */
    private int mVisibleItems = 5;
    /** setCurrentItem 给出的序号所在圈的起点（项数的整数倍） */
    private int mRoundBase;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setWheelBackground(int resId) {
        setBackgroundResource(resId);
    }

    public void setWheelForeground(int resId) {
        setForeground(getContext().getResources().getDrawable(resId));
    }

    /** 滚轮样式：不弹出输入法，首尾循环 */
    public void initWheelStyle() {
        // Stops NumberPicker's inner text field from taking focus, so no soft keyboard opens.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setWrapSelectorWheel(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        mAdapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Old labels are cleared before the range changes, so they are never paired with a range
        // of a different size.
        setDisplayedValues(null);
        setMinValue(0);
        // An empty or null adapter leaves a 0..0 range with no labels.
        setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] labels = new String[count];
            for (int i = 0; i < count; i++) {
                CharSequence text = adapter.getItemText(i);
                // A null label shows as an empty string.
                labels[i] = text == null ? "" : text.toString();
            }
            setDisplayedValues(labels);
        }
        setWrapSelectorWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return mAdapter;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    public void setCurrentItem(int index) {
        int count = count();
        // Ignored when there are no items, so mRoundBase and the value stay as they were.
        if (count <= 0) {
            return;
        }
        // Floor modulo keeps pos in range for negative input. With count 10, index 1003 gives pos
        // 3 and base 1000, and index -7 gives pos 3 and base -10.
        int pos = ((index % count) + count) % count;
        mRoundBase = index - pos;
        setValue(pos);
    }

    public int getCurrentItem() {
        // Scrolling only changes the in-round part. With base 1000 and count 10, wrapping from 9
        // to 0 gives 1000, not 1010.
        return mRoundBase + getValue();
    }
}
