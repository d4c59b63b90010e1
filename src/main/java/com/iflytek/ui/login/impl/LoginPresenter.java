/*
 * Starts a login guide from the login type it was given. Type 0 reports success at once with the
 * configured caller number. Any other type registers the listener and type with the VIP guide
 * callback, then opens the login-and-bind screen. The screen is opened for a result when the
 * context is an activity, and in a new task otherwise. Stat info is only stored and handed back.
 */
package com.iflytek.ui.login.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.vipexpand.VipGuideLoginCallback;

/**
 * 登录引导：已用手机号登录时直接算作登录成功，否则打开登录页，结果由 VipGuideLoginCallback 带回。
 */
public final class LoginPresenter implements LoginContract.Presenter {

    private final Context mContext;
    private final LoginContract.LoginListener mListener;
    private final VipGuideLoginCallback mCallback;
    private StatInfo mStatInfo;
    /**
     * Defaults to 1 (not logged in), so start() opens the login screen unless setLoginType says
     * otherwise.
     */
    private int mLoginType = 1;

    public LoginPresenter(Context context, LoginContract.LoginListener listener, VipGuideLoginCallback callback) {
        mContext = context;
        mListener = listener;
        mCallback = callback;
    }

    @Override
    public void setStatInfo(StatInfo stat) {
        mStatInfo = stat;
    }

    public StatInfo getStatInfo() {
        return mStatInfo;
    }

    @Override
    public void setLoginType(int loginType) {
        mLoginType = loginType;
    }

    @Override
    public void start() {
        if (mLoginType == 0) {
            ConfigInfo config = AppSession.getInstance().getConfigInfo();
            mListener.onLoginSuccess(mLoginType, config.getCaller());
            return;
        }
        // The listener and mode are handed to the callback before the screen opens, so they are
        // already held there once the screen can return a result.
        mCallback.waitForLogin(mListener, mLoginType);
        Intent intent = new Intent(mContext, LoginAndBindActivity.class);
        // startActivityForResult needs an Activity; from any other context the activity is started
        // with FLAG_ACTIVITY_NEW_TASK, as Android requires, and no result comes back to this
        // context.
        if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, VipGuideLoginCallback.REQUEST_CODE_LOGIN);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }
}
