/*
 * Holds the common client identity fields sent with service requests and turns them into a URL
 * query string. The constructor sets all eight public fields. toUrlParams reads them in a fixed
 * order, skips empty ones and UTF-8 encodes each value. The fields stay public and mutable, so a
 * change made after construction shows up in the next toUrlParams call.
 */
package com.iflytek.corebusiness.config;

import android.text.TextUtils;

import com.iflytek.lib.utility.UrlEncode;

import java.io.Serializable;

/**
 * Title: 客户基础端信息<br>
 * Description: 可用于各项接口能力通用客户端信息<br>
 */
public class ClientBaseInfo implements Serializable {
    private static final long serialVersionUID = 8489363256130335358L;

    /**
     * 基础组件版本
     */
    public String v;
    /**
     * 客户端代码
     */
    public String cn;
    /**
     * 终端唯一编号
     */
    public String ui;
    /**
     * 系统信息(系统版本,设备名称等)
     */
    public String di;
    /**
     * 软件名称+版本
     */
    public String an;
    /**
     * 操作系统
     */
    public String os;
    /**
     * 系统平台 ANDROID,其它
     */
    public String pi;
    /**
     * 用户id
     */
    public String usid;
    /**
     * build the ClientBaseInfo obj
     *
     * @param v  基础组件版本
     * @param cn 客户端代码
     * @param ui 终端唯一编号
     * @param di 系统信息(系统版本,设备名称等)
     * @param an 软件名称+版本
     * @param os 操作系统
     * @param pi 系统平台 ANDROID,其它
     * @param usid 用户id
     */
    public ClientBaseInfo(String v, String cn, String ui, String di, String an,
                          String os, String pi, String usid) {
        this.v = v;
        this.cn = cn;
        this.ui = ui;
        this.di = di;
        this.an = an;
        this.os = os;
        this.pi = pi;
        this.usid = usid;
    }

    /**
     * 依据参数生成url参数格式文本
     *
     * @return url参数格式字符串
     */
    public String toUrlParams() {
        // Each non-empty field adds "name=value&" in the fixed order v, cn, ui, di, an, os, pi,
        // usid; a null or empty field adds nothing, not even its key.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(v)) {
            builder.append("v=");
            builder.append(UrlEncode.encodeUTF8(v));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(cn)) {
            builder.append("cn=");
            builder.append(UrlEncode.encodeUTF8(cn));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(ui)) {
            builder.append("ui=");
            builder.append(UrlEncode.encodeUTF8(ui));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(di)) {
            builder.append("di=");
            builder.append(UrlEncode.encodeUTF8(di));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(an)) {
            builder.append("an=");
            builder.append(UrlEncode.encodeUTF8(an));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(os)) {
            builder.append("os=");
            builder.append(UrlEncode.encodeUTF8(os));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(pi)) {
            builder.append("pi=");
            builder.append(UrlEncode.encodeUTF8(pi));
            builder.append("&");
        }
        if (!TextUtils.isEmpty(usid)) {
            builder.append("usid=");
            builder.append(UrlEncode.encodeUTF8(usid));
            builder.append("&");
        }

        // 去掉末尾多余的"&"
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }
}
