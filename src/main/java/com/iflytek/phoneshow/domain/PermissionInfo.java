package com.iflytek.phoneshow.domain;

/**
 * 一类机型的权限设置说明（phone.txt 中的一项）：phonemodel 为机型关键字，其余为各步骤的设置指引
 */
public class PermissionInfo implements BaseDomain {
    /** 品牌 / 机型关键字，如 "xiaomi MI 5" */
    public String phonemodel;
    /** 悬浮窗权限的设置指引 */
    public String floatwindow;
    /** 自启动的设置指引 */
    public String autostart;
    /** 后台白名单（锁屏清理）的设置指引 */
    public String whitelist;
    /** 通讯录权限的设置指引 */
    public String contact;
    /** 通知使用权的设置指引 */
    public String notification;
}
