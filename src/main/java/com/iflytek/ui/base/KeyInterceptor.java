package com.iflytek.ui.base;

/**
 * 页面在宿主处理按键之前拦截按键；返回 true 表示已处理。
 */
public interface KeyInterceptor {
    boolean interceptKey();
}
