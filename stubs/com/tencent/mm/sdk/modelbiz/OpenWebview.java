// Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), which no package registry serves.
// WeChat is never installed here: no request is sent, no payment, sign-in or page is opened.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class OpenWebview {

    private OpenWebview() {
    }

    /** Asks WeChat to open a page. */
    public static class Req extends BaseReq {
        public String url;
    }
}
