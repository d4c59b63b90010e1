package com.iflytek.lib.utility;

import android.graphics.Color;

/**
 * Colour parsing.
 */
public class ColorUtil {

    /**
     * Parses "#RRGGBB" or "#AARRGGBB"; a string that is no colour gives transparent.
     */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }
}
