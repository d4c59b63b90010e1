/*
 * The fields are public and start unset: user and tokenResult are null and money is 0 until
 * something assigns them.
 */
package com.iflytek.corebusiness.request.account;

import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 登录（或按手机号查询用户）的结果：用户、令牌与登录奖励
 */
public class LoginResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public User user;
    public RftokenResult tokenResult;
    /**
     * 登录奖励的金币
     */
    public long money;
}
