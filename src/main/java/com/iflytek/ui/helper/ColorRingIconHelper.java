/*
 * Puts the cool-ring icon above the text of a TextView and makes the button enabled and clickable;
 * nothing here takes the icon away again.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 酷铃（可设为彩铃的 DIY 铃音）的“设彩铃”按钮换成酷铃图标；按钮可点。
 * compact 为 true 时用小图标（列表里的按钮）。
 */
public final class ColorRingIconHelper {

    private ColorRingIconHelper() {
    }

    public static void apply(Context context, View textView, View button, boolean compact) {
        if (textView instanceof TextView) {
            // The icon goes in the top slot (second argument); passing 0 for the other slots
            // clears them.
            int icon = compact ? R.drawable.uive_ic_cool_ring_small : R.drawable.uive_ic_cool_ring;
            ((TextView) textView).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        if (button != null) {
            button.setEnabled(true);
            button.setClickable(true);
        }
    }
}
