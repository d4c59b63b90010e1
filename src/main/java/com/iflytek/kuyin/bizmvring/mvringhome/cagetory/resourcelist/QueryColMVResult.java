/*
 * One page of a column's videos. px, total and the return fields come from BaseResult, and
 * QueryColMVParams fills data.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 一个视频栏目下的一页视频
 */
public class QueryColMVResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<MVSimple> data;
}
