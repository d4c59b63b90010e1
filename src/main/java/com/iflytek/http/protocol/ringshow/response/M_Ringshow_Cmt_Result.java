package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a comment made on a ring show: the comment's id and the coins earned.
 */
public class M_Ringshow_Cmt_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mId;
    public int mAddMoney;
}
