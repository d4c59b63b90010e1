/*
 * Carries a user's AccountInfo and UserBussnessInfo as a BaseResult; both start null and are
 * stored and returned exactly as passed to the setters.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;

public class QueryUserInfoResult extends BaseResult {
    private static final long serialVersionUID = -1862389312808379672L;
    private AccountInfo mAccountInfo;
    private UserBussnessInfo mUserBussnessInfo;

    public AccountInfo getAccountInfo() {
        return mAccountInfo;
    }

    public void setAccountInfo(AccountInfo mAccountInfo) {
        this.mAccountInfo = mAccountInfo;
    }

    public void setUserBussnessInfo(UserBussnessInfo userBussnessInfo) {
        this.mUserBussnessInfo = userBussnessInfo;
    }

    public UserBussnessInfo getUserBussnessInfo() {
        return mUserBussnessInfo;
    }
}
