package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * The reply to an uploaded user picture: the user and account as they now are.
 */
public class UploadUserIconResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private UserInfo mUserInfo;
    private AccountInfo mAccountInfo;

    public UserInfo getUserInfo()
    {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo info)
    {
        mUserInfo = info;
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
