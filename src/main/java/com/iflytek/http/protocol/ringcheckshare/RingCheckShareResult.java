package com.iflytek.http.protocol.ringcheckshare;

import com.iflytek.http.protocol.BaseResult;

/**
 * A shared ring check-up: its share number and address.
 */
public class RingCheckShareResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String shrno;
    public String shrurl;
}
