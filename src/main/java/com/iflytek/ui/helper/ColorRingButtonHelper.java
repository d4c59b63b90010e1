/*
 * Sets the wording and the enabled look of a colour-ring button. Every public method ends in the
 * six-argument updateColorRingButton; the others only fix some of its flags, and the text view and
 * the button may be the same view.
 */
package com.iflytek.ui.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 列表里"设彩铃"按钮的样子：酷铃显示"设酷铃"，不能设为彩铃时按钮变灰不可点。
 * 文字和背景可以是同一个视图。compact 为 true 时用短文字。
 */
public final class ColorRingButtonHelper {

    private ColorRingButtonHelper() {
    }

    /** The usual colour-ring button. */
    public static void updateColorRingButton(Context context, View textView, View button, boolean compact) {
        // The short form treats the ring as a plain ring that can be set: coolRing false,
        // canSetColorRing true.
        updateColorRingButton(context, textView, button, compact, false, true);
    }

    public static void updateColorRingButton(Context context, View textView, View button, boolean compact,
                                             boolean coolRing, boolean canSetColorRing) {
        // The text is set only when textView really is a TextView; a null or other view skips it,
        // and the button part below still runs.
        if (textView instanceof TextView) {
            int text;
            // Two flags pick one of four strings, e.g. coolRing true and compact true give
            // color_ring_button_cool_short.
            if (coolRing) {
                text = compact ? R.string.color_ring_button_cool_short : R.string.color_ring_button_cool;
            } else {
                text = compact ? R.string.color_ring_button_short : R.string.color_ring_button;
            }
            ((TextView) textView).setText(text);
        }
        // Disabling also dims the button to 40% opacity, and enabling sets full opacity again, so
        // a view dimmed earlier is shown fully once it can be set.
        if (button != null) {
            button.setEnabled(canSetColorRing);
            button.setAlpha(canSetColorRing ? 1f : 0.4f);
        }
    }

    /**
     * Same as the four-argument updateColorRingButton.
     */
    public static void updateButton(Context context, View textView, View button, boolean compact) {
        updateColorRingButton(context, textView, button, compact);
    }

    public static void update(Context context, View textView, View button, boolean compact, boolean coolRing,
                              boolean canSetColorRing) {
        updateColorRingButton(context, textView, button, compact, coolRing, canSetColorRing);
    }

    public static void refreshColorRingButton(Context context, View textView, View button, boolean compact,
                                              boolean coolRing, boolean canSetColorRing) {
        updateColorRingButton(context, textView, button, compact, coolRing, canSetColorRing);
    }

    /** The cool-ring look. */
    public static void setCoolRingStyle(Context context, View textView, View button, boolean compact) {
        // The cool-ring wording, always with the button enabled.
        updateColorRingButton(context, textView, button, compact, true, true);
    }

    public static void applyCoolRingStyle(Context context, View textView, View button, boolean compact) {
        setCoolRingStyle(context, textView, button, compact);
    }
}
