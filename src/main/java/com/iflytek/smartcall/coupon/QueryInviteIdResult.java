/*
 * Reply type of m_inviterid. The id field carries the generated inviter id beside the base result
 * fields.
 */
package com.iflytek.smartcall.coupon;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * m_inviterid 的返回：邀请人 id
 */
public class QueryInviteIdResult extends BaseSmartCallResult {
    private static final long serialVersionUID = 1L;

    public String id;
}
