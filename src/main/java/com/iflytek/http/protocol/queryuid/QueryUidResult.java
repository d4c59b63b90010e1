package com.iflytek.http.protocol.queryuid;

import com.iflytek.http.protocol.BaseResult;

/**
 * The user id the server gave this device.
 */
public class QueryUidResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String uid;
}
