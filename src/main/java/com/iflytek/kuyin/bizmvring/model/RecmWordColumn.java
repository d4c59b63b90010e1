/*
 * Wraps a list of hot search words with its insert position as a ResourceItem of type 3.
 */
package com.iflytek.kuyin.bizmvring.model;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizmvbase.model.ResourceItem;

import java.util.List;

/**
 * 分类资源列表中的一行热搜词
 */
public class RecmWordColumn implements ResourceItem {

    /**
     * Must stay different from the other row types: 4 for recommended users, and 5 and 6 for
     * columns.
     */
    public static final int TYPE_RECM_WORD = 3;

    public List<Word> words;
    public int insertPos;

    public RecmWordColumn(List<Word> words, int insertPos) {
        this.words = words;
        this.insertPos = insertPos;
    }

    @Override
    public int getInsertPosition() {
        return insertPos;
    }

    @Override
    public String getId() {
        // The id is null because the row stands for a word list rather than one resource.
        return null;
    }

    @Override
    public int getResourceType() {
        return TYPE_RECM_WORD;
    }
}
