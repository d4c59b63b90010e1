package com.iflytek.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.login.LoginTask;
import com.iflytek.ui.sharehelper.ShareHelper;

/**
 * 登录页的基类：标题栏下放 getLayoutId 的内容，用手机号和短信验证码登录（startLogin），
 * 登录成功时和第三方帐号登录成功一样走 onWbLoginSuccess。
 */
public abstract class BaseLoginActivity extends BaseTitleFragmentActivity implements ShareHelper.ShareCallback {

    /** The wait dialog of a phone login; its id is the login request type. */
    private static final int LOGIN_DIALOG_ID = 56;

    private LoginTask mLoginTask;

    /** The content shown below the title bar. */
    protected abstract int getLayoutId();

    @Override
    public int getContentLayoutId() {
        return getLayoutId();
    }

    /** The page title; null keeps the title bar's default. */
    public String getLoginTitle() {
        return null;
    }

    @Override
    public String getTitleText() {
        String title = getLoginTitle();
        return title != null ? title : super.getTitleText();
    }

    /**
     * Logs in with the number: with the SMS code it received, or, when the number came from the
     * operator's one-tap sign-in (byOperator), without a code. The screens have already refused the
     * number that is logged in, so no confirmation is asked.
     */
    protected void startLogin(boolean byOperator, final String caller, String randomCode) {
        if (mLoginTask != null) {
            mLoginTask.cancel();
        }
        mLoginTask = new LoginTask();
        mLoginTask.needConfirm = false;
        mLoginTask.login(this, "1", caller, null, null, byOperator ? null : randomCode, new LoginTask.LoginCallback() {
            @Override
            public void onStart() {
                showWaitDialog(0, true, LOGIN_DIALOG_ID);
            }

            @Override
            public void onSuccess(LoginResult result, String acctype) {
                dismissWaitDialog();
                mLoginTask = null;
                onWbLoginSuccess(caller);
            }

            @Override
            public void onFailed(LoginResult result) {
                dismissWaitDialog();
                mLoginTask = null;
                String desc = result != null ? result.getReturnDesc() : null;
                if (TextUtils.isEmpty(desc)) {
                    toast(R.string.login_failed);
                } else {
                    toast(desc);
                }
            }

            @Override
            public void onError() {
                dismissWaitDialog();
                mLoginTask = null;
                toast(R.string.network_exception_retry_later);
            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialog instanceof WaitDialog && ((WaitDialog) dialog).dialogId == LOGIN_DIALOG_ID && mLoginTask != null) {
            mLoginTask.cancel();
            mLoginTask = null;
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int waitId) {
        super.onTimeout(dialog, waitId);
        if (waitId == LOGIN_DIALOG_ID && mLoginTask != null) {
            mLoginTask.cancel();
            mLoginTask = null;
            toast(R.string.network_timeout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginTask != null) {
            mLoginTask.cancel();
            mLoginTask = null;
        }
    }
}
