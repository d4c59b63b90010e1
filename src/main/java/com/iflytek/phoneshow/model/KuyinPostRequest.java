/*
 * POST variant of KuyinRequest: the URL is just the path, and the parameters travel as the request
 * body.
 */
package com.iflytek.phoneshow.model;

import com.alibaba.fastjson.JSON;
import com.iflytek.framework.http.HttpResponseListener;

import java.nio.charset.StandardCharsets;

/**
 * 酷音接口的 POST 请求：参数以 JSON 作为请求体
 */
public class KuyinPostRequest<T> extends KuyinRequest<T> {

    public KuyinPostRequest(String uuid, HttpResponseListener listener, AbstractRequestParams params) {
        super(uuid, listener, params);
    }

    @Override
    public String getUrl() {
        return getPath();
    }

    @Override
    protected byte[] getPostBody() {
        // Serializes the whole params object with fastjson, so only serializable fields go in. The
        // bytes are UTF-8 regardless of the platform default.
        return JSON.toJSONString(mParams).getBytes(StandardCharsets.UTF_8);
    }
}
