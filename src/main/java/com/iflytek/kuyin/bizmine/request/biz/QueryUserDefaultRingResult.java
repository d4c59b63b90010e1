/*
 * Result carrying one RingResItem in its public ringResItem field, added to what BaseResult holds.
 */
package com.iflytek.kuyin.bizmine.request.biz;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseResult;

/**
 * Descripition: 查询铃音信息
 */
public class QueryUserDefaultRingResult extends BaseResult {
    private static final long serialVersionUID = 6411000073606463700L;
    public RingResItem ringResItem;

}
