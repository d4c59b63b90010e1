package com.iflytek.http.protocol.updateclient;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * Asks whether a newer client exists ("updateclient"). The common fields are filled by
 * KuyinReqParamsUtils.setCommonParams; the caller adds its number and, when known, the province,
 * city and operator type of that number. The answer is a CheckVersionResult.
 */
public class UpdateClientRequest extends AbstractNoneCacheRequestParams
{
    public String v;
    public String cn;
    public String pi;
    public String di;
    public String usid;
    public String a;
    public String an;
    /** the user's number */
    public String phone;
    /** province of the number */
    public String p;
    /** city of the number */
    public String ct;
    /** operator type of the number */
    public String tt;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return CheckVersionResult.class;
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
        return "updateclient";
    }
}
