package com.iflytek.corebusiness.cache;

import com.iflytek.corebusiness.model.Word;

import java.util.ArrayList;

/**
 * 内存里缓存的数据（取自 RuntimeCacheMgr）
 */
public class CacheManager {

    private static final CacheManager sInstance = new CacheManager();

    public static CacheManager getInstance() {
        return sInstance;
    }

    /**
     * The first max search hot words held in memory, as a new list the caller may change; null
     * when none is held.
     */
    public ArrayList<Word> getHotWords(int max) {
        ArrayList<Word> words = RuntimeCacheMgr.getInstance().getSearchHotWords();
        if (words == null || words.isEmpty()) {
            return null;
        }
        return new ArrayList<>(words.subList(0, Math.min(max, words.size())));
    }
}
