/*
 * Holds one account bound to a user, copied field by field from a protobuf UserBind, and can test
 * for account type 7.
 */
package com.iflytek.corebusiness.model;

import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;

import java.io.Serializable;

/**
 * 用户绑定的一个账号
 */
public class UserBind implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 账号类型：1手机，其余为第三方账号（如4、5）
     */
    public int acctp;
    /**
     * 账号（手机号或第三方openid）
     */
    public String acc;
    /**
     * 第三方账号昵称
     */
    public String nick;
    /**
     * 第三方账号头像
     */
    public String head;

    public UserBind() {
    }

    /**
     * The argument must be non-null because it is read directly.
     */
    public UserBind(UserSimpleProtobuf.UserBind bind) {
        acctp = bind.getAcctp();
        acc = bind.getAcc();
        nick = bind.getNick();
        head = bind.getHead();
    }

    /**
     * 华为账号（类型7）
     */
    public boolean isHuaWei() {
        return acctp == 7;
    }
}
