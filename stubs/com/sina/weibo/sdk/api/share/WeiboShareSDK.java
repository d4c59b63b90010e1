// Stand-in for the old share API of the Sina Weibo SDK (not in the served core 11.11.1).
// The Weibo client is never installed here: nothing is shared and no answer ever comes back.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI();
    }
}
