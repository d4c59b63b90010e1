// Stand-in for com.iflytek.share.sina.AsyncWeiboRunner of the old Sina Weibo SDK (see
// WeiboException): only its request listener, which the API calls report to.
package com.iflytek.share.sina;

import java.io.IOException;

public class AsyncWeiboRunner {

    /** Told the answer of an API request. */
    public interface RequestListener {
        void onComplete(String response);

        void onIOException(IOException e);

        void onError(WeiboException e);
    }
}
