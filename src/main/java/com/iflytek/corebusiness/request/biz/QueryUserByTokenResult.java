/*
 * Shared by the id lookup and the token lookup; user is null when the reply carried no user.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.corebusiness.model.User;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询用户（按令牌或按用户id）的结果
 */
public class QueryUserByTokenResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public User user;
}
