// Stand-in for com.iflytek.share.sina.StatusesAPI of the old Sina Weibo SDK (see WeiboException):
// posting a status. Without a signed-in session every post answers onError (unauthorized); the
// error and the log name the status it was given.
package com.iflytek.share.sina;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class StatusesAPI {

    public StatusesAPI(Weibo weibo) {
    }

    /** Posts a status, with a picture when pic is not null. */
    public void upload(Context context, String status, Bitmap pic, AsyncWeiboRunner.RequestListener listener) {
        Log.i("StatusesAPI", "upload " + status);
        if (listener != null) {
            listener.onError(new WeiboException("not authorized: " + status, 401));
        }
    }
}
