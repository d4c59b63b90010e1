package com.iflytek.lib.utility;

/**
 * File names made from URLs.
 */
public class FileNameUtils {

    /**
     * A name that stands for the URL in a file system: the MD5 of the URL.
     */
    public static String fromUrl(String url) {
        return MD5Helper.md5Encode(url == null ? "" : url);
    }
}
