/*
 * Holds a user's call-show settings as strings; UserManager saves and reads it as JSON.
 */
package com.iflytek.phoneshow.module.res;

import java.io.Serializable;

/**
 * 用户的来电秀系统配置（接口返回的 data）
 */
public class SmartCallSysCfg implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 是否开启网络秀，"0" 为关闭 */
    public String opennet;
    /** 已购买的炫铃数 */
    public String buycnt;
}
