// Stand-in for the QQ wallet SDK (com.tencent.mobileqq.openpay), which no package registry serves.
// Mobile QQ is never installed here: no payment is started.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;

public final class OpenApiFactory {

    private OpenApiFactory() {
    }

    public static IOpenApi getInstance(Context context, String appId) {
        return new IOpenApi(appId);
    }
}
