/*
 * Looks up an order in the smartcall module by orderid and paytype. The reply is an
 * MVOrderInfoResult, the same type buy returns, and its data.state gives the order state. The
 * getters are excluded from fastjson serialization, so only the public fields are sent.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 查询订单状态（q_order），返回 MVOrderInfoResult
 */
public class q_order extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    public String orderid;
    public String paytype;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return MVOrderInfoResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_order";
    }
}
