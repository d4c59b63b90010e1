/*
 * Describes the orderbiz request: its public fields are the JSON-serialised parameters. The three
 * overridden getters are kept out of serialisation and give the reply class, the module path and
 * the request name.
 */
package com.iflytek.http.protocol.orderbiz;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 开通彩铃业务（orderbiz）：为号码开通运营商彩铃功能，返回 OrderBizResult
 */
public class OrderBziParams extends AbstractNoneCacheRequestParams {
    // 公共参数，由 KuyinReqParamsUtils.setCommonParams 填写
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;

    /** 开通的号码 */
    public String phone;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        // The reply is mapped onto OrderBizResult, whose isCRUser reads the ring status.
        return OrderBizResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "orderbiz";
    }
}
