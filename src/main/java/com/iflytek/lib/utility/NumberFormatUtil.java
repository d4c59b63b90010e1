package com.iflytek.lib.utility;

/**
 * The same helpers as {@link NumberUtil}, under the name some callers import.
 */
public class NumberFormatUtil extends NumberUtil {
}
