// Stand-in for com.iflytek.share.sina.SsoHandler, the single-sign-on handler of the old Sina Weibo
// SDK (see WeiboException). No Weibo client answers in this build: ShareInvoker reports the
// sign-in failed, and a returning result carries no session.
package com.iflytek.share.sina;

import android.app.Activity;
import android.content.Intent;

public class SsoHandler {

    private final Activity mActivity;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Hands over the sign-in screen's result; none carries a session here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
