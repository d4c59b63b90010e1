/*
 * Order request for the smartcall module. The public String fields, among them scid, ressrc,
 * settype, fee and paytype, are sent as parameters. The getters marked JSONField(serialize =
 * false) stay out of the serialized form; they name the module, the request "buy" and
 * MVOrderInfoResult as the reply type.
 */
package com.iflytek.smartcall.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 购买炫铃 / 铃声秀下单（buy），返回 MVOrderInfoResult
 */
public class buy extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    public String scid;
    public String ressrc;
    public String settype;
    public String fee;
    public String paytype;
    public String ip;
    public String kyusid;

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
        return "buy";
    }
}
