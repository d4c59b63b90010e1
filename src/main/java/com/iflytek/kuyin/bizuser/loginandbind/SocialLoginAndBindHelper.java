package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.kuyin.bizuser.R;

/**
 * QQ、微信、微博（及华为）账号的授权。本机没有这些社交平台的登录服务，授权一律失败：
 * 提示不可用，并告诉调用方授权失败（不会开始登录或绑定）。
 */
public class SocialLoginAndBindHelper {

    private Context mContext;
    private OnSocialLoginListener mListener;

    public SocialLoginAndBindHelper(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void startQQLogin() {
        authorizeFail();
    }

    public void startWxLogin() {
        authorizeFail();
    }

    public void startSinaLogin() {
        authorizeFail();
    }

    public void startHuaWeiLogin() {
        authorizeFail();
    }

    private void authorizeFail() {
        if (mContext != null) {
            Toast.makeText(mContext, R.string.core_biz_social_login_unavailable, Toast.LENGTH_SHORT).show();
        }
        if (mListener != null) {
            mListener.onAuthorizeFail(false);
        }
    }

    /**
     * 授权页的返回结果（没有授权页被打开，无事可做）
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        mListener = null;
        mContext = null;
    }
}
