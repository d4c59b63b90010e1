package com.iflytek.lib.basefunction.fresco;

/**
 * The same image loading as {@link FrescoHelper}, under the name some callers import.
 */
public class ImageLoadUtils extends FrescoHelper {
}
