/*
 * Turns third-party authorization into a login or bind start on the listener. QQ and Weibo use an
 * AuthorizeBaseInvoker: authorize, then onAuthorizeComplete asks for user info, and its success
 * calls start. WeChat uses WXLogin, and its code goes straight to start. start checks UserMgr: a
 * logged-in user binds, anyone else logs in. A failure at either invoker step, and every Huawei
 * attempt, shows a toast and calls onAuthorizeFail(false); onDestroy releases both SDK helpers and
 * drops the context and listener.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.share.AuthorizeBaseInvoker;
import com.iflytek.lib.share.AuthorizeQQInvoker;
import com.iflytek.lib.share.AuthorizeSinaWBInvoker;
import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.lib.share.login.WXLogin;

/**
 * QQ、微信、微博（及华为）账号的授权：经各平台的 SDK 授权并取得账号信息后，未登录时开始登录，
 * 已登录时开始绑定；授权失败时提示，并告诉调用方授权失败。本机没有华为账号的 SDK，其授权一律失败。
 */
public class SocialLoginAndBindHelper implements AuthorizeBaseInvoker.AuthorizeResultListener,
        AuthorizeBaseInvoker.GetUserInfoListener, WXLogin.OnWxLoginListener {

    /** 账号类型 */
    private static final String ACCTP_SINA = "3";
    /**
     * Account type codes sent with the request. They match IBindPresenter's list: 3 Weibo, 4 QQ, 5
     * WeChat.
     */
    private static final String ACCTP_QQ = "4";
    private static final String ACCTP_WX = "5";

    private Context mContext;
    private OnSocialLoginListener mListener;
    private AuthorizeBaseInvoker mInvoker;
    private WXLogin mWxLogin;

    public SocialLoginAndBindHelper(Context context, OnSocialLoginListener listener) {
        mContext = context;
        mListener = listener;
    }

    public void startQQLogin() {
        authorize(new AuthorizeQQInvoker(mContext));
    }

    public void startWxLogin() {
        if (mWxLogin == null) {
            mWxLogin = new WXLogin(mContext, this);
        }
        mWxLogin.startLogin();
    }

    public void startSinaLogin() {
        authorize(new AuthorizeSinaWBInvoker(mContext));
    }

    public void startHuaWeiLogin() {
        if (mContext != null) {
            Toast.makeText(mContext, R.string.core_biz_social_login_unavailable, Toast.LENGTH_SHORT).show();
        }
        if (mListener != null) {
            mListener.onAuthorizeFail(false);
        }
    }

    private void authorize(AuthorizeBaseInvoker invoker) {
        // Only one invoker is active at a time: the old one is destroyed first, so a second tap
        // replaces the running authorization.
        if (mInvoker != null) {
            mInvoker.onDestroy();
        }
        mInvoker = invoker;
        mInvoker.setAuthorizeResultListener(this);
        mInvoker.setGetUserInfoListener(this);
        mInvoker.authorize();
    }

    @Override
    public void onAuthorizeComplete(String action) {
        // Authorization alone gives no uid, so user info is fetched next from the same invoker.
        mInvoker.getUserInfo();
    }

    @Override
    public void onAuthorizeError(String action) {
        authorizeFail();
    }

    @Override
    public void onGetUserInfoStart(String action) {
    }

    @Override
    public void onGetUserInfoSuccess(ShareAccountInfo info, String action) {
        // Only QQ and Weibo invokers are created here. An action of "qq" maps to "4"; any other
        // action is taken as Weibo, "3".
        start("qq".equals(action) ? ACCTP_QQ : ACCTP_SINA, info.getUid(), info.getNickName(), info.getHeadImageUrl(),
                null);
    }

    @Override
    public void onGetUserInfoFailed(String action) {
        authorizeFail();
    }

    /**
     * 微信授权得到的 code 作为账号，由服务端换取
     */
    @Override
    public void onWxLoginResult(String wxCode) {
        // The WeChat code is sent as acc, with no nickname or avatar.
        start(ACCTP_WX, wxCode, null, null, null);
    }

    private void start(String acctp, String acc, String nick, String head, String accname) {
        if (mListener == null) {
            return;
        }
        // flag is always false from here, and accname is null from both callers, so the request
        // gets no chktk.
        if (UserMgr.getInstance().isLogin()) {
            mListener.onBindStart(acctp, acc, nick, head, false, accname);
        } else {
            mListener.onLoginStart(acctp, acc, nick, head, false, accname);
        }
    }

    private void authorizeFail() {
        if (mContext != null) {
            Toast.makeText(mContext, R.string.authorize_failed, Toast.LENGTH_SHORT).show();
        }
        if (mListener != null) {
            mListener.onAuthorizeFail(false);
        }
    }

    /**
     * 授权页的返回结果交给授权中的 SDK
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mInvoker != null) {
            mInvoker.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onDestroy() {
        if (mInvoker != null) {
            mInvoker.onDestroy();
            mInvoker = null;
        }
        if (mWxLogin != null) {
            mWxLogin.onDestroy();
            mWxLogin = null;
        }
        // With the listener and context cleared, late SDK callbacks neither toast nor start
        // anything, because start and authorizeFail check both for null.
        mListener = null;
        mContext = null;
    }
}
