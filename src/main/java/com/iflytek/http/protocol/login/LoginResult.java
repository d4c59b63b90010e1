package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * The reply to a sign-in: the user's business state (colour ring, DIY ring), the account, and the
 * coins the sign-in earned.
 */
public class LoginResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public UserBussnessInfo mUserBussnessInfo;
    public AccountInfo mAccountInfo;
    public int mCoin;

    public UserBussnessInfo getUserBussnessInfo()
    {
        return mUserBussnessInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo info)
    {
        mUserBussnessInfo = info;
    }

    public AccountInfo getAccountInfo()
    {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo info)
    {
        mAccountInfo = info;
    }
}
