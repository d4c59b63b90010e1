/*
 * Adds only vip to the base result, so the membership info comes back with the outcome of the set.
 */
package com.iflytek.smartcall.detail.model;

import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 设置 MV / 炫铃的返回，带当前的会员信息
 */
public class MvSetResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public MVMemberInfo vip;
}
