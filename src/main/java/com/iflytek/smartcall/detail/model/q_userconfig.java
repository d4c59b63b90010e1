/*
 * Reads the user's settings in the smartcall module, sending only the common fields and no item
 * id. The reply is parsed as SmartCallSysCfgResult. The getters marked JSONField(serialize =
 * false) stay out of fastjson serialization.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 查询用户的来电秀配置（q_userconfig），返回 SmartCallSysCfgResult
 */
public class q_userconfig extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return SmartCallSysCfgResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_userconfig";
    }
}
