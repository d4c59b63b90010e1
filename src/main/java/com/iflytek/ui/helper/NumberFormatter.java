/*
 * Turns counts into short display text. Values up to 9999 stay as digits. Larger values below
 * 100,000,000 become tens of thousands with one decimal and the 万 suffix, and still larger ones
 * become hundred-millions with the 亿 suffix. The String overloads parse the text and then take the
 * int path.
 */
package com.iflytek.ui.helper;

import com.iflytek.utility.NumberParser;

import java.math.BigDecimal;

public final class NumberFormatter {
    /**
     * Parses with NumberParser.parseInt, passing 0 as the second argument, then formats as an int.
     */
    public static String formatCount(String countstr) {
        return formatCount(NumberParser.parseInt(countstr, 0));
    }

    /**
     * Same steps as formatCount(int) on the parsed value.
     */
    public static String formatCountShort(String countstr) {
        int count = NumberParser.parseInt(countstr, 0);
        if (count <= 9999) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) { //万
            double temp = count / 10000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                // Half-up rounding of the decimal text: 12,550 gives 1.255, which becomes 1.3.
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                // Rounding can reach the next unit: 99,999,500 gives 9999.95, which rounds to
                // 10000.0 and is shown as "1.0亿".
                if (temp == 10000D) {
                    return String.format("%s\u4ebf", 1D);
                }
                // %s prints the double's own text, so a decimal always shows, for example "2.0万"
                // for 20,000.
                return String.format("%s\u4e07", temp);
            } catch (Exception e) {
            }
        }
        else {//亿
            // Example: 250,000,000 gives 2.5, shown as "2.5亿".
            double temp = count / 100000000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                return String.format("%s\u4ebf", temp);
            } catch (Exception e) {
            }
        }
        // Reached only when an exception was caught in one of the rounding branches.
        return "";
    }

    /**
     * Negative values fall into the first branch and print unchanged, for example "-5".
     */
    public static String formatCount(int count) {
        if (count <= 9999) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) { //万
            double temp = count / 10000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                if (temp == 10000D) {
                    return String.format("%s\u4ebf", 1D);
                }

                return String.format("%s\u4e07", temp);
            } catch (Exception e) {
            }
        }
        else {//亿
            double temp = count / 100000000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                return String.format("%s\u4ebf", temp);
            } catch (Exception e) {
            }
        }
        return "";
    }

    /**
     * Same thresholds as the int version; larger values stay in the 亿 branch, so 10,000,000,000
     * gives "100.0亿".
     */
    public static String formatCount(long count) {
        if (count <= 9999) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) { //万
            double temp = count / 10000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();

                if (temp == 10000D) {
                    return String.format("%s\u4ebf", 1D);
                }

                return String.format("%s\u4e07", temp);
            } catch (Exception e) {
            }
        }
        else {//亿
            double temp = count / 100000000D;
            try {
                BigDecimal bd = BigDecimal.valueOf(temp);
                temp = bd.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
                return String.format("%s\u4ebf", temp);
            } catch (Exception e) {
            }
        }
        return "";
    }


    /**
     * Does the same as formatCount(String).
     */
    public static String formatCountText(String countStr) {
        return formatCount(NumberParser.parseInt(countStr, 0));
    }

}
