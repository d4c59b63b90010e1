// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which no package registry serves.
// Mobile QQ is never installed here: no payment is started.
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public class IOpenApi {

    IOpenApi(String appId) {
    }

    public boolean isMobileQQInstalled() {
        return false;
    }

    public boolean isMobileQQSupportApi(String api) {
        return false;
    }

    /** Nothing is started: Mobile QQ is not there to take the payment. */
    public boolean execApi(PayApi api) {
        return false;
    }
}
