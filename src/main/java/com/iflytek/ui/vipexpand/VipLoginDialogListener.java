/*
 * Handles the login outcome of the VIP guide: success opens the VIP subscription through
 * VipExpandUtil, and failure shows a short toast. It also keeps whether the user was already
 * logged in, which wasLogin reports.
 */
package com.iflytek.ui.vipexpand;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.login.contract.LoginContract;

/**
 * 会员引导的登录结果：登录成功后去开通会员，失败时提示。
 */
public final class VipLoginDialogListener implements LoginContract.LoginListener {

    private final Context mContext;
    /** Whether the user was logged in when the guide opened. */
    private final boolean mWasLogin;
    public VipGuideHelper guideHelper;

    public VipLoginDialogListener(Context context, boolean isLogin) {
        mContext = context;
        mWasLogin = isLogin;
    }

    public boolean wasLogin() {
        return mWasLogin;
    }

    @Override
    public void onLoginSuccess(int loginMode, String loginName) {
        new VipExpandUtil(mContext).openVip();
    }

    @Override
    public void onLoginFailed(int loginMode, String reason) {
        // A null reason falls back to the login_failed string; VipGuideLoginCallback always passes
        // null on failure.
        Toast.makeText(mContext, reason != null ? reason : mContext.getString(R.string.login_failed),
                Toast.LENGTH_SHORT).show();
    }
}
