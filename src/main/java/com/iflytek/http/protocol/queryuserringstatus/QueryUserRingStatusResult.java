package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;

/**
 * The caller's colour ring status (mRingStatus) and DIY ring status (mDiyStatus), "1" open, as
 * the older interfaces give them.
 */
public class QueryUserRingStatusResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public String mRingStatus;
    public String mDiyStatus;

    public String getRingStatus()
    {
        return mRingStatus;
    }

    public String getDiyStatus()
    {
        return mDiyStatus;
    }

    public boolean hasOpenRing()
    {
        return "1".equals(mRingStatus);
    }

    public boolean hasOpenDiy()
    {
        return "1".equals(mDiyStatus);
    }
}
