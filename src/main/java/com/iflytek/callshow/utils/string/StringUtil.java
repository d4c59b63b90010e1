/*
 * Null-tolerant checks on CharSequence values: empty, blank and content equality.
 */
package com.iflytek.callshow.utils.string;

/**
 * 字符串判断工具
 */
public class StringUtil {

    /** null 或长度为 0 */
    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    /** null、空串或只含空白字符 */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        // Any non-whitespace character ends the scan, so "  a " is not blank while a tab and
        // newline alone are.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 两者都为 null 时相等 */
    public static boolean equals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        // Compares contents as strings, so a StringBuilder holding "ab" equals the String "ab".
        return cs1.toString().equals(cs2.toString());
    }
}
