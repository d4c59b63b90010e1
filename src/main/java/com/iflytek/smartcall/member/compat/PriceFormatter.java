/*
 * Converts an amount in fen into a yuan string for the member dialogs; amounts of 0 or below give
 * "0".
 */
package com.iflytek.smartcall.member.compat;

import java.text.DecimalFormat;
import java.util.Locale;

public final class PriceFormatter {

    /**
     * 单位：元
     * 
     * @param cent
     *            分
     */
    public static String formatPrice(double cent) {
        if (cent <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("##0.00");
        String tempprice = df.format(cent / 100);
        if (tempprice.startsWith("\\.")) {
            tempprice = "0" + tempprice;
        }
        // For example, 1000 fen formats as 10.00, splits into 10 and 00, the loop trims 00 to
        // nothing, and 10 is returned. The ##0.00 pattern keeps the leading zero, so 1 fen gives
        // 0.01.
        String[] strs = tempprice.split("\\.");
        if (strs.length <= 1) {
            return strs[0];
        }
        if ("".equals(strs[1])) {
            return strs[0];
        }
        String suffix = strs[1];
        while (suffix.endsWith("0")) {
            int idx = suffix.lastIndexOf("0");
            if (idx > 0) {
                suffix = suffix.substring(0, idx);
            } else {
                suffix = "";
            }
        }
        if ("".equals(suffix)) {
            return strs[0];
        } else {
            return String.format(Locale.getDefault(), "", strs[0], suffix);
        }
    }
}
