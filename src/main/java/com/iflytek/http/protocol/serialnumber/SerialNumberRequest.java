package com.iflytek.http.protocol.serialnumber;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.phoneshow.model.AbstractNoneCacheRequestParams;

/**
 * Asks a serial number for a video-ring membership order (answer: SerialNumberResult, with the
 * contract to sign). The common fields are filled by KuyinReqParamsUtils.setCommonParams; the
 * caller sets the user's extended id, name, number and the client's IP.
 */
public class SerialNumberRequest extends AbstractNoneCacheRequestParams
{
    public String v;
    public String cn;
    public String pi;
    public String di;
    /** the user's extended id */
    public String usid;
    /** the user's name */
    public String usnm;
    public String a;
    public String an;
    /** the user's number */
    public String phone;
    /** the client's IP */
    public String ip;

    @Override
    @JSONField(serialize = false)
    public Class<? extends HttpResponse> getResultType()
    {
        return SerialNumberResult.class;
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
        return "q_serialnumber";
    }
}
