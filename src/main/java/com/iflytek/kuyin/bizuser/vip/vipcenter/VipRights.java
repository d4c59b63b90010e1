package com.iflytek.kuyin.bizuser.vip.vipcenter;

/**
 * 会员中心展示的一项会员权益
 */
public class VipRights {

    /**
     * 权益图标的资源id
     */
    public int mIconId;

    /**
     * 权益名称
     */
    public String mName;

    /**
     * 权益说明
     */
    public String mDesc;
}
