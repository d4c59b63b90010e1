/*
 * Supplies wheel items as zero-padded two-digit text of the given ints.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.control.wheelview.WheelViewAdapter;

/**
 * 整数滚轮数据（时、分）：每项显示两位数，如 5 显示为 05。
 */
public class IntArrayWheelAdapter implements WheelViewAdapter {

    private final Context mContext;
    private final int[] mValues;

    public IntArrayWheelAdapter(Context context, int[] values) {
        mContext = context;
        mValues = values;
    }

    @Override
    public int getItemsCount() {
        return mValues == null ? 0 : mValues.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Gives null for an index outside the values, and for any index when the values are null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // %02d pads to at least two digits: 5 gives "05", 12 gives "12", and 123 stays "123".
        return String.format("%02d", mValues[index]);
    }
}
