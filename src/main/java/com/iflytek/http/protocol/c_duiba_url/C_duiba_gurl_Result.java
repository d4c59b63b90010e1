package com.iflytek.http.protocol.c_duiba_url;

import com.iflytek.http.protocol.BaseResult;

/**
 * The address of the points mall page made for the user.
 */
public class C_duiba_gurl_Result extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mUrl;
}
