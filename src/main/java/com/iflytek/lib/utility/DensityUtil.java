package com.iflytek.lib.utility;

/**
 * The same helpers as {@link DisplayUtil}, under the name some callers import.
 */
public class DensityUtil extends DisplayUtil {
}
