package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a shared ring show: the coins earned.
 */
public class S_Share_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public int mAddMoney;
}
