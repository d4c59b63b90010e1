package com.iflytek.framework.http;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * What a request delivers to its listener: the parsed reply, which knows the request it answers
 * and the HTTP status it came with.
 */
public class BaseHttpResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private transient HttpRequest mHttpRequest;
    private transient int mHttpStatus;

    @JSONField(serialize = false, deserialize = false)
    public HttpRequest getHttpRequest() {
        return mHttpRequest;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setHttpRequest(HttpRequest request) {
        mHttpRequest = request;
    }

    /** The HTTP status code of the reply, 0 when none arrived. */
    @JSONField(serialize = false, deserialize = false)
    public int getHttpStatus() {
        return mHttpStatus;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setHttpStatus(int status) {
        mHttpStatus = status;
    }
}
