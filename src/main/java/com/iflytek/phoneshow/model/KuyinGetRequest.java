/*
 * GET variant of KuyinRequest that appends the query string from buildQuery to the path.
 */
package com.iflytek.phoneshow.model;

import com.iflytek.framework.http.HttpResponseListener;

/**
 * 酷音接口的 GET 请求：参数在地址的查询串中
 */
public class KuyinGetRequest<T> extends KuyinRequest<T> {

    public KuyinGetRequest(String uuid, HttpResponseListener listener, AbstractRequestParams params) {
        super(uuid, listener, params);
    }

    @Override
    public String getUrl() {
        String query = buildQuery();
        // When there are no non-null parameters, the plain path is returned without a trailing
        // "?".
        return query.length() == 0 ? getPath() : getPath() + "?" + query;
    }
}
