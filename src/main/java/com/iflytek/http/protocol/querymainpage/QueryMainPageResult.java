package com.iflytek.http.protocol.querymainpage;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

/**
 * A user's main page: the account, how many works the user liked and made, how many of them
 * passed, wait for or failed the check, the follow counts and whether the asker follows the user.
 */
public class QueryMainPageResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public AccountInfo mAccountInfo;
    public int mLike;
    public int mMake;
    public int mCheckPass;
    public int mChecking;
    public int mReject;
    public int mMyEnjoyUserCount;
    public int mEnjoyMeCount;
    public boolean mIsEnjoyTA;
}
