/*
 * Extends the ring list view with two calls: one delivers a search page together with its split
 * words, the other sets the page number.
 */
package com.iflytek.ringres.search;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;

import java.util.List;

/**
 * 铃声搜索结果页：显示找到的铃声（及分词结果），报告当前页码
 */
public interface IRingSearchResultView extends IRingListView {

    /**
     * @param isRefresh 第一页（替换列表）还是下一页（列表已追加）
     */
    void onUpdateData(boolean isRefresh, List<?> data, List<Word> rws);

    void setPageNum(long pageNum);
}
