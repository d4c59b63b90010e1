/*
 * Whole-number percent, truncated: 1 of 3 gives "33%"; total ≤ 0 gives "0%".
 */
package com.iflytek.ui.helper;

public final class ProgressFormatter {
    public static String percentText(int current, int total) {
        if (total <= 0) {
            return "0%";
        }

        int ratio = (current * 100) / total;

        return ratio + "%";
    }
}
