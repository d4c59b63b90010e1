package com.iflytek.lib.utility;

/**
 * The same helpers as {@link MediaHelper}, under the name some callers import.
 */
public class MediaScanUtils extends MediaHelper {
}
