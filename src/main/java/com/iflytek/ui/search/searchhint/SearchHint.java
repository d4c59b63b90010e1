/*
 * Holds the three parts of a search-box hint. They come either from a bare word or from a JSON
 * config item, and in the JSON form each part may sit under either of two key names.
 */
package com.iflytek.ui.search.searchhint;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 搜索框里的提示：提示词，以及显示在它前后的文字（如"大家都在搜：xxx 的铃声"）。
 * 配置下发的一项形如 {"per": "...", "word": "...", "suf": "..."}。
 */
public class SearchHint implements Serializable {

    public String mHintPer;
    public String mHintWord;
    public String mHintSuf;

    /** A hint that is only the word. */
    public SearchHint(String word) {
        // Empty rather than null prefix and suffix, so joining the three parts shows only the
        // word.
        mHintPer = "";
        mHintWord = word;
        mHintSuf = "";
    }

    public SearchHint(JSONObject item) {
        mHintPer = first(item, "per", "prefix");
        mHintWord = first(item, "word", "hint");
        mHintSuf = first(item, "suf", "suffix");
    }

    /**
     * Returns the value under key, else the one under other; when both are missing the part is
     * null.
     */
    private static String first(JSONObject item, String key, String other) {
        String value = item.getString(key);
        return value != null ? value : item.getString(other);
    }
}
