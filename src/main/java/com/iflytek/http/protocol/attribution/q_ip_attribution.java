/*
 * Describes a smartcall request named q_ip_attribution whose answer is read as an
 * AttributionResult; ip is its only field of its own.
 */
package com.iflytek.http.protocol.attribution;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * Asks where the client's IP address belongs: province and operator (see AttributionResult).
 */
public class q_ip_attribution extends AbstractNoneCacheRequestParams
{
    public String ip;

    /**
     * serialize = false keeps this getter, and the two below, out of the serialized request body.
     */
    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return AttributionResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule()
    {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName()
    {
        return "q_ip_attribution";
    }
}
