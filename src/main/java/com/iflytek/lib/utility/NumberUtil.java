/*
 * Parses int and long values with a fallback instead of an exception, and formats counts for
 * display in units of ten thousand. The String forms of formatCount parse first, so unparsable
 * text shows as "0".
 */
package com.iflytek.lib.utility;

/**
 * Number parsing that never throws, and counts for display.
 */
public class NumberUtil {

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseInt(String value, int defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            // Whitespace around the value is trimmed, so " 42 " gives 42. Decimals such as "4.2"
            // and values out of int range give the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static long parseLong(String value, long defValue) {
        if (value == null) {
            return defValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static long parseNumber(String value) {
        return parseLong(value, 0L);
    }

    /**
     * Counts of ten thousand and more in 万 with one decimal ("1.2万"), smaller ones as they are.
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // This is the count in tenths of 万, truncated rather than rounded: 12345 gives 12, shown
        // as "1.2万", and 19999 gives 19, shown as "1.9万".
        long tenth = count / 1000;
        // A zero tenth drops the decimal, so 20000 shows as "2万".
        if (tenth % 10 == 0) {
            return (tenth / 10) + "万";
        }
        return (tenth / 10) + "." + (tenth % 10) + "万";
    }

    public static String formatCount(String count) {
        return formatCount(parseLong(count, 0L));
    }

    public static String formatWanCount(long count) {
        return formatCount(count);
    }

    public static String formatWanCount(String count) {
        return formatCount(count);
    }
}
