/*
 * Holds the server base address and the action names of the call-show requests; every getter
 * returns a fixed string except getBaseUrl.
 */
package com.iflytek.phoneshow.config;

/**
 * 来电秀接口地址：所有请求都 POST 到 getBaseUrl()，由参数 "action" 区分接口。
 * sBaseUrl 是一项设置，默认指向本机，由调用方改为真实服务器。
 */
public class URLConfig {

    /**
     * It is mutable and read on each call, so a change applies to every request built afterwards.
     */
    public static String sBaseUrl = "http://localhost:8080/phoneshow/api";

    public static String getBaseUrl() {
        return sBaseUrl;
    }

    /** 主题分类标签列表 */
    public static String getTagList() {
        return "getTagList";
    }

    /** 一个分类标签下的主题列表（参数 "tag"） */
    public static String getThemeList() {
        return "getThemeList";
    }

    /** 记录一次主题设置 */
    public static String getCallShowUser() {
        return "callShowUser";
    }

    /** 记录一次主题预览 */
    public static String getCallShowShow() {
        return "callShowShow";
    }
}
