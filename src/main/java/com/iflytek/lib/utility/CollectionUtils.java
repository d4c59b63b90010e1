package com.iflytek.lib.utility;

/**
 * The same helpers as {@link ListUtils}, under the name some callers import.
 */
public class CollectionUtils extends ListUtils {
}
