/*
 * Static wrappers around fastjson that turn JSON text into an object or a list, and objects into
 * JSON text. The parsers return null instead of throwing, both on empty input and on a parse
 * failure. One serializer overload writes null strings, numbers and booleans as empty, zero and
 * false.
 */
package com.iflytek.lib.basefunction.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializeFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

/**
 * Description: JSON工具
 *
 */
public final class JSONHelper {

    public static final JSONHelper INSTANCE = new JSONHelper();

    /**
     * <解析json字符串 可以解析单个数组类型><br>
     *
     * @param text 要解析的json字符串
     * @param clazz 要得到的类型
     * @return T 解析得到的对象，失败时为null
     */
    public static final <T> T parseObject(String text, Class<T> clazz) {
        try {
            // Null or empty text skips parsing and falls through to return null, the same result
            // as a parse error, so callers cannot tell the two apart.
            if (!TextUtils.isEmpty(text)) {
                return JSON.parseObject(text, clazz);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Same contract as parseObject but for a JSON array: a list of clazz, or null on empty text or
     * any failure.
     */
    public static final <T> List<T> parseArray(String text, Class<T> clazz) {
        try {
            if (!TextUtils.isEmpty(text)) {
                return JSON.parseArray(text, clazz);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * <将对象转换成Json格式的字符串><br>
     *
     * @param object 要进行转换的对象
     * @return String 返回Json格式的字符串
     */
    public static final String toJSONString(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * <按照过滤器将对象转换成Json格式的字符串，空值写为默认值><br>
     *
     * @param object 要进行转换的对象
     * @param propertyFilter 过滤器
     * @return String 返回Json格式的字符串
     */
    public static final String toJSONString(Object object, SerializeFilter propertyFilter) {
        return JSON.toJSONString(object, propertyFilter,
                SerializerFeature.WriteNullStringAsEmpty, SerializerFeature.WriteNullNumberAsZero,
                SerializerFeature.WriteNullBooleanAsFalse);
    }
}
