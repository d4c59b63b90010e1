// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no package registry serves.
// WeChat is never installed here: no request is sent, no payment, sign-in or page is opened.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** A payment request with the order's signed fields. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
