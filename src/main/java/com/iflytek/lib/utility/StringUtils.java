package com.iflytek.lib.utility;

/**
 * The same helpers as {@link StringUtil}, under the name some callers import.
 */
public class StringUtils extends StringUtil {
}
