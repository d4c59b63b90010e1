package com.iflytek.lib.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding.
 */
public class UrlEncode {

    /**
     * The text URL-encoded as UTF-8; null stays null.
     */
    public static String encodeUTF8(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
