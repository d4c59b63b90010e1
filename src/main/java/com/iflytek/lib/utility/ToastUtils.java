package com.iflytek.lib.utility;

/**
 * The same helpers as {@link ToastHelper}, under the name some callers import.
 */
public class ToastUtils extends ToastHelper {
}
