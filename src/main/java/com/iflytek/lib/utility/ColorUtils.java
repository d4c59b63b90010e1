package com.iflytek.lib.utility;

/**
 * The same helpers as {@link ColorUtil}, under the name some callers import.
 */
public class ColorUtils extends ColorUtil {
}
