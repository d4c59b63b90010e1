package com.iflytek.http.protocol.gettime;

import com.iflytek.http.protocol.BaseResult;

/**
 * The server's time (the key time of encrypted requests).
 */
public class GetSysTimeResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private String mSysTime;

    public String getSysTime()
    {
        return mSysTime;
    }

    public void setSysTime(String time)
    {
        mSysTime = time;
    }
}
