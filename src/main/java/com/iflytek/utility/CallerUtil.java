package com.iflytek.utility;

/**
 * 手机号的显示形式。
 */
public final class CallerUtil {

    private CallerUtil() {
    }

    /**
     * The number as shown on screen, AAA****BBBB: an 11-digit number (after trimming) keeps its
     * first three and last four digits, e.g. "13800001111" gives "138****1111". Null for null or
     * any other length.
     */
    public static String getShowCaller(String caller) {
        if (caller == null) {
            return null;
        }
        return StringUtils.maskPhoneNumber(caller.trim());
    }
}
