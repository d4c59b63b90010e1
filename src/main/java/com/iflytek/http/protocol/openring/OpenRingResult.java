package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;

/**
 * The user's business state (colour ring, DIY ring) after opening the colour ring.
 */
public class OpenRingResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private UserBussnessInfo mUserBussnessInfo;

    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo info)
    {
        mUserBussnessInfo = info;
    }
}
