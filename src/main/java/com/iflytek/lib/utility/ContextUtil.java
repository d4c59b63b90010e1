package com.iflytek.lib.utility;

/**
 * The same helpers as {@link ContextHelper}, under the name some callers import.
 */
public class ContextUtil extends ContextHelper {
}
