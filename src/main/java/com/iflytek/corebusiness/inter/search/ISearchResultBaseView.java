/*
 * One tab of the search results page: the host gets its Fragment, gives it the search box through
 * OnSearchEditListener and starts searches in it.
 */
package com.iflytek.corebusiness.inter.search;

import androidx.fragment.app.Fragment;

import com.iflytek.kuyin.bizsearch.model.SearchWord;

/**
 * 搜索结果页里的一个结果tab
 */
public interface ISearchResultBaseView {

    Fragment getFragment();

    void setOnSearchEditListener(OnSearchEditListener listener);

    /**
     * 在这个tab里搜索
     *
     * @param contentType 搜索的内容类型
     * @param searchFrom  搜索词的来源
     */
    void startSearch(SearchWord searchWord, String contentType, String searchFrom);
}
