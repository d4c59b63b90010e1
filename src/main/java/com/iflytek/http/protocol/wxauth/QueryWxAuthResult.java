package com.iflytek.http.protocol.wxauth;

import com.iflytek.http.bean.WxUserInfoBean;
import com.iflytek.http.protocol.BaseResult;

/**
 * The reply to a WeChat sign-in: the user's WeChat profile.
 */
public class QueryWxAuthResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public WxUserInfoBean mUserInfo;
}
