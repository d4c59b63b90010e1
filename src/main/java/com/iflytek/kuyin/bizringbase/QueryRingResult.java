/*
 * Carries retcode and retdesc from BaseResult plus the ring item that QueryRingParams parses.
 */
package com.iflytek.kuyin.bizringbase;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseResult;

/**
 * <p> 铃音详情</p>
 */
public class QueryRingResult extends BaseResult {
    public RingResItem data;
}
