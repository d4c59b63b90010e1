/*
 * Describes the q_rlib request, whose parameters are the JSON-serialised common fields and the
 * phone number. The overridden getters are kept out of serialisation and give the reply class, the
 * module path and the request name.
 */
package com.iflytek.http.protocol.q_rlib;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 查询号码铃音库（q_rlib）：号码已购的彩铃，返回 QRingLibResult
 */
public class Q_rLibParams extends AbstractNoneCacheRequestParams {
    // 公共参数，由 KuyinReqParamsUtils.setKYCommonParams 填写
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;

    /** 查询的号码 */
    public String phone;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        // The reply is mapped onto QRingLibResult.
        return QRingLibResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "q_rlib";
    }
}
