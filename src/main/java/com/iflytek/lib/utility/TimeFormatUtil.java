package com.iflytek.lib.utility;

/**
 * The same helpers as {@link TimeUtil}, under the name some callers import.
 */
public class TimeFormatUtil extends TimeUtil {
}
