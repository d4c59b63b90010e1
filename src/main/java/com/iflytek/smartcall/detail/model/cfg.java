package com.iflytek.smartcall.detail.model;

/**
 * 一项用户配置：键 k，值 v（JSON 文本）
 */
public class cfg {
    public String k;
    public String v;
}
