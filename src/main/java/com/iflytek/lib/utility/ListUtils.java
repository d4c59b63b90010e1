/*
 * Null-tolerant checks on collections, maps and arrays. A null counts as empty with size 0, and an
 * out-of-range lookup gives null instead of throwing.
 */
package com.iflytek.lib.utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe list helpers.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> boolean isNotEmpty(T[] array) {
        return !isEmpty(array);
    }

    public static int size(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isIndexValid(List<?> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public static <T> T getItem(List<T> list, int index) {
        // A null result means either a bad index or a null element, and the two cannot be told
        // apart.
        return isIndexValid(list, index) ? list.get(index) : null;
    }

    public static <T> List<T> copy(List<T> list) {
        // Returns a new list each time, so the caller can change it without touching the input;
        // the elements themselves are shared.
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
