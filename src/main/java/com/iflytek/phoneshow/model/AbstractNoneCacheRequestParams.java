/*
 * Base for request parameters whose replies are never cached: getCacheKey always returns null.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 不缓存返回结果的请求参数
 */
public abstract class AbstractNoneCacheRequestParams extends AbstractRequestParams {

    @Override
    @JSONField(serialize = false)
    public String getCacheKey() {
        return null;
    }
}
