package com.iflytek.lib.http.cache;

/**
 * A disk cache of values by key, each with its time to live in seconds (0 or less: for ever).
 */
public interface IDiskCache<T> {

    T get(String key);

    boolean put(String key, T value, long expiredTime);

    boolean update(String key, T value, long expiredTime);

    boolean remove(String key);
}
