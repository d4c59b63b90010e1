/*
 * Holds a server reply and reads its body as a typed list.
 */
package com.iflytek.phoneshow.domain;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口回复：code 为 "0000" 时成功；body 是数据（加密时 salt 非空，HttpManager 解密后放回 body）。
 */
public class BaseResultJson {

    public static final String CODE_SUCCESS = "0000";

    public String code;
    public String msg;
    public String salt;
    public String body;

    public boolean isSuccess() {
        // The constant comes first, so a null code gives false instead of an exception.
        return CODE_SUCCESS.equals(code);
    }

    /** body 为 JSON 数组时解析成列表；空或解析失败时为空列表 */
    public <T> List<T> getListBody(Class<T> clazz) {
        if (body == null || body.length() == 0) {
            return new ArrayList<T>();
        }
        try {
            List<T> list = JSON.parseArray(body, clazz);
            // Each path returns a new list, never null, so callers can iterate without checks.
            return list != null ? list : new ArrayList<T>();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }
}
