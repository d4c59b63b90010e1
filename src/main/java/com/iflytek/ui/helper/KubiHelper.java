package com.iflytek.ui.helper;

import com.iflytek.utility.StringUtils;

import java.math.BigDecimal;

/**
 * The user's coin (酷币) balance as the pages show it: whole numbers as they are, from ten
 * thousand on in 万 with one decimal (12345 gives "1.2万"); a missing or unreadable amount shows
 * as "0".
 */
public final class KubiHelper {

    private KubiHelper() {
    }

    public static String formatMoney(String money) {
        if (StringUtils.isBlank(money)) {
            return "0";
        }
        BigDecimal value;
        try {
            value = new BigDecimal(money.trim());
        } catch (NumberFormatException e) {
            return "0";
        }
        if (value.signum() < 0) {
            return "0";
        }
        if (value.compareTo(BigDecimal.valueOf(10000)) >= 0) {
            BigDecimal wan = value.divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN);
            return wan.stripTrailingZeros().toPlainString() + "万";
        }
        return value.setScale(0, BigDecimal.ROUND_DOWN).toPlainString();
    }
}
