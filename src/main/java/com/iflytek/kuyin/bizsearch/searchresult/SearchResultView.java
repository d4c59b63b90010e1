/*
 * Lets RingSearchPresenter push each loaded page of rings, any corrected words and the current
 * page number to the ring result page.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.ArrayList;

/**
 * 铃声搜索结果页：显示一页找到的铃声（与纠错词）
 */
public interface SearchResultView {

    /**
     * @param isLoadFirstPage 第一页替换列表；下一页时列表已追加了新的铃声
     * @param words           纠错后的词，非空时列表第一行是纠错提示
     */
    void onResultLoaded(boolean isLoadFirstPage, ArrayList<RingResItem> ringList, ArrayList<Word> words);

    void setPageNo(long pageNo);
}
