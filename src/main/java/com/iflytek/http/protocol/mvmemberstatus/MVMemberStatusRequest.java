package com.iflytek.http.protocol.mvmemberstatus;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * Asks the state of the user's video-ring membership (answer: MVMemberStatusResult). The common fields are filled by
 * KuyinReqParamsUtils.setCommonParams; the caller sets the user's extended id and number.
 */
public class MVMemberStatusRequest extends AbstractNoneCacheRequestParams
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
        return MVMemberStatusResult.class;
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
        return "q_mvmemberstatus";
    }
}
