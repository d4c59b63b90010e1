/*
 * Lets parts of the search page start a search for a word along with its source, or report that
 * the history changed.
 */
package com.iflytek.corebusiness.search;

import com.iflytek.kuyin.bizsearch.model.SearchWord;

/**
 * 搜索页面的事件：以某个词开始搜索，搜索历史有了变化
 */
public interface ISearchEvent {

    /**
     * @param from 搜索词的来源（热词、搜索历史、输入等）
     */
    void startSearch(SearchWord searchWord, String from);

    void notifyHistoryChanged();
}
