// Stand-in for the old share API of the Sina Weibo SDK (not in the served core 11.11.1).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    /** Receives the answer to a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
