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
}
