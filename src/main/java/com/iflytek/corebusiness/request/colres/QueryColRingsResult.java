/*
 * Holds a page of RingResItem for BaseListResult paging; getList hands out the data list itself,
 * so changes made through it change this result.
 */
package com.iflytek.corebusiness.request.colres;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页铃声列表的查询结果（栏目铃声、收藏铃声等）
 */
public class QueryColRingsResult extends BaseListResult<RingResItem> {

    private static final long serialVersionUID = 1L;

    public ArrayList<RingResItem> data;

    @Override
    public List<RingResItem> getList() {
        return data;
    }
}
