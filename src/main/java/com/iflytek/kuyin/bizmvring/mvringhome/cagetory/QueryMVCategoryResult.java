/*
 * Reply holder for the category-columns query: the echoed id and subid, plus the columns that
 * QueryMVCategoryParams.toResult copies in reply order.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 视频分类下的栏目
 */
public class QueryMVCategoryResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public long id;
    public long subid;
    public ArrayList<MVColumnSimple> data;
}
