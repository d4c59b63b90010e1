// Stand-in for com.iflytek.share.sina.Weibo, the session of the old Sina Weibo SDK (see
// WeiboException). No sign-in ever succeeds in this build, so no session is stored: loadStorage
// finds none and the uid stays empty.
package com.iflytek.share.sina;

import android.content.Context;

public class Weibo {

    private static Weibo sInstance;

    private String mUid;

    public static synchronized Weibo getInstance() {
        if (sInstance == null) {
            sInstance = new Weibo();
        }
        return sInstance;
    }

    /** Loads the stored session; false: none is stored. */
    public boolean loadStorage(Context context) {
        return mUid != null;
    }

    public String getUid() {
        return mUid;
    }
}
