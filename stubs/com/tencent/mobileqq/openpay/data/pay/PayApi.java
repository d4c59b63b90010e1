// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which no package registry serves.
// Mobile QQ is never installed here: no payment is started.
package com.tencent.mobileqq.openpay.data.pay;

/** A QQ wallet payment request with the order's signed fields. */
public class PayApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** True when every field a payment needs is filled in. */
    public boolean checkParams() {
        return notEmpty(appId) && notEmpty(serialNumber) && notEmpty(callbackScheme) && notEmpty(tokenId)
                && notEmpty(nonce) && timeStamp > 0 && notEmpty(bargainorId) && notEmpty(sig) && notEmpty(sigType);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
