/*
 * Request for the smartcall module's d_buyrecord, keyed by scid and ressrc. The getters are kept
 * out of fastjson serialization and only declare the module, the request name and a plain
 * BaseSmartCallResult reply. The answer is therefore read from the base result fields alone.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 查询炫铃的购买记录（d_buyrecord）：用户是否已购买该炫铃
 */
public class d_buyrecord extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    public String scid;
    public String ressrc;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return BaseSmartCallResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "d_buyrecord";
    }
}
