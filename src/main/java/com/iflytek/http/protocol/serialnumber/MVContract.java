package com.iflytek.http.protocol.serialnumber;

import java.io.Serializable;

/**
 * The WeChat contract (automatic monthly payment) to sign for the video-ring membership: the
 * contract's code, the plan, the request serial and the address of the signing page.
 */
public class MVContract implements Serializable
{
    private static final long serialVersionUID = 1L;

    public String contractCode;
    public String planId;
    public String requestSerial;
    public String signUrl;

    /** The signing page's fields, as the server gives them: app, merchant, plan, contract code,
     * notify address, display name, time, version and the server's signature. */
    public String appid;
    public String mchid;
    public String planid;
    public String cid;
    public String nurl;
    public String dnm;
    public String ts;
    public String v;
    public String sign;

    /** Every field the signing page needs is there. */
    public boolean isValid()
    {
        return appid != null && appid.length() > 0 && mchid != null && mchid.length() > 0 && planid != null
                && planid.length() > 0 && cid != null && cid.length() > 0 && sign != null && sign.length() > 0;
    }
}
