/*
 * Describes the orderandsetring request. Its JSON-serialised parameters are the common fields, the
 * number, the user id, the work fields (wno, wnm, un), the operator ring number crno, and the
 * operator type and province. The overridden getters are kept out of serialisation and name the
 * reply class, the module path and the request name.
 */
package com.iflytek.http.protocol.ordersetring;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 0元订购并设置彩铃（orderandsetring）：为号码订购一首彩铃并设为默认，返回 OrderAndSetRingResult
 */
public class OrderAndSetRingParams extends AbstractNoneCacheRequestParams {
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
    /** 用户id */
    public String userid;
    /** 作品id、名称、歌手 */
    public String wno;
    public String wnm;
    public String un;
    /** 运营商彩铃编号 */
    public String crno;
    /** 运营商类型与省份 */
    public String ct;
    public String province;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return OrderAndSetRingResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        // The same module path as orderbiz and q_rlib; among these requests only the request name
        // differs.
        return "DiyRing31ClientProxyService/v5";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "orderandsetring";
    }
}
