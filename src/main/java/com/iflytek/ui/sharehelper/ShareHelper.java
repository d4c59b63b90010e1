package com.iflytek.ui.sharehelper;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

/**
 * 第三方账号授权（QQ、新浪微博、腾讯微博、微信）。本构建不带这些平台的登录 SDK：授权请求一律告知用户无法登录，
 * 不回调成功。
 */
public class ShareHelper {

    /** Told when a Weibo sign-in or binding succeeded. */
    public interface ShareCallback {
        void onWbLoginSuccess(String accessToken);

        void onWbBindSuccess(String accessToken);
    }

    private ShareCallback mCallback;

    public ShareHelper() {
    }

    public void authorizeQQ(Activity activity, ShareCallback callback) {
        mCallback = callback;
        reportNotSignedIn(activity);
    }

    public void authorizeSinaWeibo(Activity activity, ShareCallback callback) {
        mCallback = callback;
        reportNotSignedIn(activity);
    }

    public void authorizeTencentWeibo(Activity activity, ShareCallback callback) {
        mCallback = callback;
        reportNotSignedIn(activity);
    }

    /** WeChat sign-in with the code the WeChat app handed back. */
    public void authorizeWeixin(String code, Activity activity, ShareCallback callback) {
        mCallback = callback;
        reportNotSignedIn(activity);
    }

    private void reportNotSignedIn(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, R.string.authorize_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Results of the sign-in pages; none is started here, so there is nothing to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallback = null;
    }

    public void release() {
        mCallback = null;
    }
}
