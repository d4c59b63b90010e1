package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a present (prop) given to a ring show: the status fields only.
 */
public class P_Prop_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;
}
