package com.iflytek.framework.http;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Base of the JSON replies of the server. A reply type judges its own success from its fields;
 * this base, which has none, counts a reply as a success when it came with an HTTP 2xx status.
 */
public class HttpResponse extends BaseHttpResponse {

    private static final long serialVersionUID = 1L;

    @JSONField(serialize = false)
    public boolean requestSuc() {
        int status = getHttpStatus();
        return status >= 200 && status < 300;
    }
}
