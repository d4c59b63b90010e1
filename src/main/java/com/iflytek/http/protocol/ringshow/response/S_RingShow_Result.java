package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a released ring show: its id, the coins earned and its share address.
 */
public class S_RingShow_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String id;
    public int coin;
    public String shurl;
}
