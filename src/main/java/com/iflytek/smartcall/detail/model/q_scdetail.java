/*
 * Detail request in the smartcall module, keyed by scid alone; unlike d_buyrecord, it sends no
 * ressrc. The reply is parsed as QScDetailResult. The getters marked JSONField(serialize = false)
 * stay out of the serialized parameters.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 查询炫铃详情（q_scdetail），返回 QScDetailResult
 */
public class q_scdetail extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    public String scid;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return QScDetailResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_scdetail";
    }
}
