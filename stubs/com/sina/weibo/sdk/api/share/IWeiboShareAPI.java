// Stand-in for the old share API of the Sina Weibo SDK (not in the served core 11.11.1).
// The Weibo client is never installed here: nothing is shared and no answer ever comes back.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public class IWeiboShareAPI {

    IWeiboShareAPI() {
    }

    /** Registers the app with the Weibo client; there is none. */
    public boolean registerApp() {
        return false;
    }

    /** Hands a share answer in the intent to the handler; no answer can come from a missing client. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        return false;
    }
}
