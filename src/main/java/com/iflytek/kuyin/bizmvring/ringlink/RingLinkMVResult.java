/*
 * Response for the linked-MV query: the base result plus the returned list of MVs.
 */
package com.iflytek.kuyin.bizmvring.ringlink;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

/**
 * Description: 铃声关联的mv结果数据
 */
public class RingLinkMVResult extends BaseResult {

    List<MVSimple> data;
}
