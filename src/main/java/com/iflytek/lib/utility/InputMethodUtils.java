package com.iflytek.lib.utility;

/**
 * The same helpers as {@link KeyboardUtils}, under the name some callers import.
 */
public class InputMethodUtils extends KeyboardUtils {
}
