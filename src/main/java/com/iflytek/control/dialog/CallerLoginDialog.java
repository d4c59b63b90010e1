/*
 * Not a dialog itself: it builds an InputCallerDialog and a PhoneLoginPresenter wired to this
 * object. It then routes the presenter's success and failure, and the view's cancel, to one of two
 * listeners. Types 1 and 4 send every outcome to bindStatusListener and all other types to the
 * listener given at construction. A missing listener simply drops the outcome. setHint only takes
 * effect if called before showDialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.InputCallerDialog;
import com.iflytek.ui.login.impl.PhoneLoginPresenter;

/**
 * 手机号登录或绑定对话框：输入号码和验证码（{@link InputCallerDialog}），由 {@link PhoneLoginPresenter} 登录或绑定。
 * loginType 1、4 为绑定，其余为登录；结果交给 PhoneLoginStatusListener（登录）或 bindStatusListener（绑定）。
 */
public class CallerLoginDialog implements LoginContract.LoginListener, DialogInterface.OnCancelListener {

    /** Told of the bind outcome (types 1 and 4). */
    public PhoneBindStatusListener bindStatusListener;

    private final Context mContext;
    private final int mLoginType;
    private final PhoneLoginStatusListener mLoginStatusListener;
    private String mHint;

    public CallerLoginDialog(Context context, int loginType, PhoneLoginStatusListener listener) {
        mContext = context;
        mLoginType = loginType;
        mLoginStatusListener = listener;
    }

    private boolean isBind() {
        return mLoginType == 1 || mLoginType == 4;
    }

    /** The text shown at the top of the dialog in place of its default title. */
    public void setHint(String hint) {
        mHint = hint;
    }

    public void showDialog() {
        String title = mHint != null ? mHint : (isBind() ? "绑定手机号" : "登录");
        InputCallerDialog view = new InputCallerDialog(mContext, title);
        view.setOnCancelListener(this);
        PhoneLoginPresenter presenter = new PhoneLoginPresenter(mContext, view, this);
        // The callbacks below ignore the loginMode they are handed and decide by mLoginType alone.
        presenter.setLoginMode(isBind() ? 2 : 1);
        // Opens the dialog with the last number filled in.
        presenter.onRequestCode();
    }

    @Override
    public void onLoginSuccess(int loginMode, String loginName) {
        if (isBind()) {
            if (bindStatusListener != null) {
                bindStatusListener.onSuccess();
            }
        } else if (mLoginStatusListener != null) {
            mLoginStatusListener.onSuccess();
        }
    }

    @Override
    public void onLoginFailed(int loginMode, String reason) {
        if (isBind()) {
            if (bindStatusListener != null) {
                bindStatusListener.onFailed();
            }
        } else if (mLoginStatusListener != null) {
            // The login listener expects a LoginResult, so the reason is wrapped in a new one with
            // only its description set.
            LoginResult result = new LoginResult();
            result.setReturnDesc(reason);
            mLoginStatusListener.onFailed(result);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel follows the same split as success and failure, calling onCancel on whichever
        // listener the type selects.
        if (isBind()) {
            if (bindStatusListener != null) {
                bindStatusListener.onCancel();
            }
        } else if (mLoginStatusListener != null) {
            mLoginStatusListener.onCancel();
        }
    }
}
