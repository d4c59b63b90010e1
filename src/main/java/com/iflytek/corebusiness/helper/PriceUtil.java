/*
 * Converts server prices in fen to yuan by dividing by 100 as a BigDecimal, then formats them
 * rounded or truncated.
 */
package com.iflytek.corebusiness.helper;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 价格显示：服务端价格以"分"为单位
 */
public class PriceUtil {

    private PriceUtil() {
    }

    /**
     * 元，保留两位小数，例如"200"得到"2.00"；价格为空或不是数字时得到"0.00"
     */
    public static String getDecimalPrice(String fen) {
        return toYuan(fen).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 元，取整数部分，例如"250"得到"2"
     */
    public static String getIntPrice(String fen) {
        // DOWN truncates toward zero: "299" gives "2", "-250" gives "-2".
        return toYuan(fen).setScale(0, RoundingMode.DOWN).toPlainString();
    }

    private static BigDecimal toYuan(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return BigDecimal.ZERO;
        }
        try {
            // Dividing by 100 is always exact, so no rounding mode is needed; trim lets " 200 "
            // parse.
            return new BigDecimal(fen.trim()).divide(new BigDecimal(100));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
