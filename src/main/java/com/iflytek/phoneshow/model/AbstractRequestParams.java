/*
 * Describes one API call. Subclasses supply the module and request name, the result type and the
 * cache key. All of these are marked serialize=false, so fastjson leaves them out of the
 * parameters that are sent.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;

/**
 * 酷音接口请求参数的基类：子类的公有字段就是请求参数，
 * 接口地址为 模块名/请求名，返回按 getResultType 解析。
 */
public abstract class AbstractRequestParams {

    @JSONField(serialize = false)
    public abstract Class<? extends HttpResponse> getResultType();

    @JSONField(serialize = false)
    public abstract String getModule();

    @JSONField(serialize = false)
    public abstract String getRequestName();

    /** 缓存上次返回时使用的键；null 表示不缓存 */
    @JSONField(serialize = false)
    public abstract String getCacheKey();
}
