/*
 * Holds the fields of the d_rlib call to the DiyRing31ClientProxyService/v5 module; the public
 * fields are the parameters, and the three getters, kept out of serialization, give the module,
 * the request name and the result type.
 */
package com.iflytek.http.protocol.d_rlib;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * 从号码的铃音库删除一首彩铃（d_rlib），返回 retcode/retdesc（"5002" 为非彩铃用户）
 */
public class D_rLibParams extends AbstractNoneCacheRequestParams {
    // 公共参数，由 KuyinReqParamsUtils.setKYCommonParams 填写
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;

    /** 号码 */
    public String phone;
    /** 删除的彩铃编号 */
    public String crno;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        // Only the base result type is used, so the reply carries nothing beyond what
        // BaseSmartCallResult reads.
        return BaseSmartCallResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "d_rlib";
    }
}
