package com.iflytek.lib.utility;

/**
 * Ring file names.
 */
public class DefaultRingNameBuilder {

    /**
     * The name with the characters a file name may not hold replaced by '_'.
     */
    public static String ringNameFilter(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("[\\\\/:*?\"<>|\\r\\n\\t]", "_");
    }
}
