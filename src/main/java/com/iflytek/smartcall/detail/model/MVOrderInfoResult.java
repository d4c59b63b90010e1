/*
 * Reply of both buy and q_order. data holds the order and vip the membership info, beside the base
 * result fields.
 */
package com.iflytek.smartcall.detail.model;

import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 下单 / 查询订单的返回：订单信息和会员信息
 */
public class MVOrderInfoResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public MVOrderInfo data;
    public MVMemberInfo vip;
}
