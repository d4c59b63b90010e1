package com.iflytek.phoneshow.utils;

import com.alibaba.fastjson.JSON;

/**
 * fastjson 解析，文本不是合法 JSON 时返回 null 而不抛异常
 */
public class JSONFIX {

    public static <T> T parseObject(String text, Class<T> clazz) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
