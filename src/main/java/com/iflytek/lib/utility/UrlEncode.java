package com.iflytek.lib.utility;

/**
 * URL encoding.
 */
public class UrlEncode {

    /**
     * The text UTF-8 URL-encoded where an address cannot carry it as it is (as
     * com.iflytek.utility.UrlEncode does), so a whole address stays an address; null stays null.
     */
    public static String encodeUTF8(String text) {
        return com.iflytek.utility.UrlEncode.encodeUTF8(text);
    }
}
