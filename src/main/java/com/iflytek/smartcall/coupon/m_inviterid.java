/*
 * Parameter object for the smartcall module's m_inviterid request. The public fields are the
 * request parameters. The three getters are excluded from fastjson serialization by
 * JSONField(serialize = false); they supply the module, the request name and QueryInviteIdResult
 * as the reply type.
 */
package com.iflytek.smartcall.coupon;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * 生成邀请人 id（m_inviterid）：分享邀请时带上邀请人的用户信息，返回 QueryInviteIdResult
 */
public class m_inviterid extends AbstractNoneCacheRequestParams {
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    /** 昵称 */
    public String usnm;
    /** 头像地址 */
    public String pic;
    public String phone;
    /** 来电秀平台用户 id */
    public String hbusid;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType() {
        return QueryInviteIdResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule() {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName() {
        return "m_inviterid";
    }
}
