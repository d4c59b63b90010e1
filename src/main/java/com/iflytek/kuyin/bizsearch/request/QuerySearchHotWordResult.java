/*
 * Holds the hot-word list from a search hot-word reply. getList hands back the data field itself,
 * which is null until it is set.
 */
package com.iflytek.kuyin.bizsearch.request;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询搜索热词返回结果
 */
public class QuerySearchHotWordResult extends BaseListResult<Word> {

    private static final long serialVersionUID = 1L;

    /**
     * 热词列表
     */
    public ArrayList<Word> data;

    @Override
    public List<Word> getList() {
        return data;
    }
}
