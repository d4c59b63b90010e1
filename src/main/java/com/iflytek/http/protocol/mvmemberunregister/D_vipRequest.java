package com.iflytek.http.protocol.mvmemberunregister;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;
import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * Ends the user's video-ring membership (answer: BaseSmartCallResult). The common fields are
 * filled by KuyinReqParamsUtils.setCommonParams; the caller sets the user's extended id and number.
 */
public class D_vipRequest extends AbstractNoneCacheRequestParams
{
    public String v;
    public String cn;
    public String pi;
    public String di;
    /** the user's extended id */
    public String usid;
    public String a;
    public String an;
    /** the user's number */
    public String phone;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return BaseSmartCallResult.class;
    }

    @Override
    @JSONField(serialize = false)
    public String getModule()
    {
        return "smartcall";
    }

    @Override
    @JSONField(serialize = false)
    public String getRequestName()
    {
        return "d_vip";
    }
}
