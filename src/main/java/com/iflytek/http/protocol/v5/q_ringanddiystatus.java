/*
 * Describes a v5 query for a phone number's ring status, serialized to JSON as a base block plus a
 * query block. The three constants choose which status to ask for. Their annotations keep them out
 * of the JSON, and the same holds for the methods that name the module, the request and the
 * response type.
 */
package com.iflytek.http.protocol.v5;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

import java.io.Serializable;

public class q_ringanddiystatus extends AbstractNoneCacheRequestParams
{
    /**
     * 用户彩铃状态
     */
    @JSONField(serialize = false)
    public final static String QUERY_USER_COLORRING_STATUS = "1";
    /**
     * 用户DIY个性化状态
     */
    @JSONField(serialize = false)
    public final static String QUERY_USER_DIYRING_STATUS = "2";
    /**
     * 两个状态都查询
     */
    @JSONField(serialize = false)
    public final static String QUERY_USER_RINGSTATUS_ALL = "3";
    public base base;
    public QueryParam qparam;

    /**
     * qtype is stored as given and is not checked against the three constants. A new base is built
     * on every call, so it captures the device and account values current at that moment.
     */
    public q_ringanddiystatus(final String phoneno, final String qtype)
    {
        this.base = new base();
        this.qparam = new QueryParam();
        qparam.phoneno = phoneno;
        qparam.qtype = qtype;
    }

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return V5ResultAlias.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule()
    {
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName()
    {
        return "q_ringanddiystatus";
    }

    public static class QueryParam implements Serializable
    {
        public String phoneno;
        public String qtype; //QUERY类型 1：彩铃状态 2：DIY个性化
    }
}
