package com.iflytek.smartcall.detail.model;

/**
 * 用户配置 "smartcall:userconfig" 的值：是否开启网络秀，"1" 开启
 */
public class OpenNet {
    public String opennet;
}
