package com.iflytek.cache;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querybackgroundmusiccategory.QueryBackgroundmusicCategoryResult;

import java.io.Serializable;

/**
 * 按键存取缓存（CacheForEverHelper 的内存+磁盘缓存）；saveResult 把接口回复存在它的类型对应的键下。
 */
public final class CacheHelper {

    /** The key of the background music categories. */
    public static final String KEY_BGMUSIC_CATEGORY = "bgmusic_category";
    /** The key of the anchors (voices of the text-to-speech). */
    public static final String KEY_ANCHOR_LIST = "anchor_list";

    private CacheHelper() {
    }

    /** The value kept under {@code key}, null when there is none (or it expired). */
    public static Object get(String key) {
        return CacheForEverHelper.getObject(key, null);
    }

    /** Keeps {@code value} under {@code key} for {@code durationInSecond} seconds (-1: for ever). */
    public static boolean put(String key, Serializable value, int durationInSecond) {
        return CacheForEverHelper.putWithMemory(key, value, durationInSecond, true);
    }

    /** Keeps a reply under the key of its type; false for a type that has no key. */
    public static boolean saveResult(BaseResult result) {
        String key = null;
        if (result instanceof QueryBackgroundmusicCategoryResult) {
            key = KEY_BGMUSIC_CATEGORY;
        } else if (result instanceof QueryAnchorListResult) {
            key = KEY_ANCHOR_LIST;
        }
        if (key == null) {
            return false;
        }
        return put(key, result, -1);
    }
}
