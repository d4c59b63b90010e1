package com.iflytek.corebusiness.inter.search;

import androidx.fragment.app.Fragment;

/**
 * 搜索结果页里的一个结果tab
 */
public interface ISearchResultBaseView {

    Fragment getFragment();

    void setOnSearchEditListener(OnSearchEditListener listener);
}
