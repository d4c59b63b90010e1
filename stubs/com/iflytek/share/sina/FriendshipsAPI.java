// Stand-in for com.iflytek.share.sina.FriendshipsAPI of the old Sina Weibo SDK (see
// WeiboException). Without a signed-in session every request answers onError (unauthorized).
package com.iflytek.share.sina;

import android.content.Context;

public class FriendshipsAPI {

    private final Weibo mWeibo;

    public FriendshipsAPI(Weibo weibo) {
        mWeibo = weibo;
    }

    /** Requests a page of the user's mutual followers. */
    public void bilateral(Context context, long uid, int count, int page, AsyncWeiboRunner.RequestListener listener) {
        if (listener != null) {
            listener.onError(new WeiboException("not authorized", 401));
        }
    }
}
