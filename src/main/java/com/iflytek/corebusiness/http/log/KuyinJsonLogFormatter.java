/*
 * Turns logged request and response objects into readable text: text passes through unchanged, and
 * other objects become indented JSON that keeps null fields.
 */
package com.iflytek.corebusiness.http.log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.iflytek.lib.http.log.IJsonLogFormatter;

/**
 * 把请求消息与应答写成缩进的JSON文本，供请求日志使用
 */
public class KuyinJsonLogFormatter implements IJsonLogFormatter {

    @Override
    public String format(Object message) {
        if (message == null) {
            return "null";
        }
        if (message instanceof CharSequence) {
            return message.toString();
        }
        try {
            return JSON.toJSONString(message, SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue);
        } catch (RuntimeException e) {
            return String.valueOf(message);
        }
    }
}
