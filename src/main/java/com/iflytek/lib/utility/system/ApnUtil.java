package com.iflytek.lib.utility.system;

/**
 * The same helpers as {@link ApnHelper}, under the name some callers import.
 */
public class ApnUtil extends ApnHelper {
}
