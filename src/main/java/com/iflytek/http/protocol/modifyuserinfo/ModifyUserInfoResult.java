package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * The account as it is after its info was changed.
 */
public class ModifyUserInfoResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    private AccountInfo mAccountInfo;

    public AccountInfo getAccountInfo()
    {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo info)
    {
        mAccountInfo = info;
    }
}
