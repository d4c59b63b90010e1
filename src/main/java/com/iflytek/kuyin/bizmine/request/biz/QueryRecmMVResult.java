package com.iflytek.kuyin.bizmine.request.biz;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * The recommended MV items of this query's response are held in data.
 */
public class QueryRecmMVResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public ArrayList<MVSimple> data;
}
