/*
 * Binds or unbinds accounts for the current user, on top of BaseLoginAndBindPresenter. bind either
 * starts a bind request or, when mNeedChangeAccount is set and the type is "1", starts a login
 * with that phone number. The social bind methods go through a lazily created
 * SocialLoginAndBindHelper, which calls onBindStart or onLoginStart on this presenter. The bind
 * listener keeps the account from addBindInfo in mPendingBind until the reply arrives. On success
 * it merges that account into the user and saves the user; every reply or failure clears
 * mPendingBind. A successful unbind removes every bind of that type, along with null entries, and
 * saves the user.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.request.account.LoginResult;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 绑定手机号或第三方账号、解绑第三方账号。绑定成功后把账号记入当前用户（同类型的旧账号被替换），
 * 解绑成功后从用户中去掉。需要切换账号时，“绑定”手机号即用该号码登录。
 */
public class BindAndUnbindPresenter extends BaseLoginAndBindPresenter implements IBindPresenter {

    /**
     * May be null; each callback checks it before reporting.
     */
    public IBindView mBindView;
    /**
     * Changes behaviour only for phone binds, of type "1".
     */
    public boolean mNeedChangeAccount;
    /**
     * 正在绑定的账号（请求前由 onBindStart 记下）
     */
    private UserBind mPendingBind;

    public BindAndUnbindPresenter(Context context, IBindView bindView, IRandomCodeView randomCodeView,
                                  Bundle extras) {
        super(context, randomCodeView, extras);
        mBindView = bindView;
    }

    public void setNeedChangeAccount(boolean needChangeAccount) {
        mNeedChangeAccount = needChangeAccount;
    }

    @Override
    public void initListener() {
        mBindListener = new OnBindRequestListener() {
            @Override
            public void addBindInfo(UserBind userBind) {
                // Called before the request goes out; the success branch then stores this account
                // on the user.
                mPendingBind = userBind;
            }

            @Override
            public void onResponse(BaseResult result) {
                dismissWaitingDialog();
                if (result != null && result.requestSuccess()) {
                    // The token is saved only when the reply is an RftokenResult with a non-empty
                    // actk; any other success leaves the stored token as it was.
                    if (result instanceof RftokenResult && !TextUtils.isEmpty(((RftokenResult) result).actk)) {
                        UserMgr.getInstance().saveTokenResult(mContext, (RftokenResult) result, true);
                    }
                    // addUserBind ignores null, so a success with no earlier addBindInfo only
                    // shows the toast and reports.
                    addUserBind(mPendingBind);
                    mPendingBind = null;
                    resetLastSmsCodeTime();
                    String msg = mContext.getString(R.string.core_biz_bind_success);
                    // Uses the application context, so the toast does not depend on the page's
                    // context.
                    Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (mBindView != null) {
                        mBindView.bindSuccess(msg);
                    }
                    return;
                }
                mPendingBind = null;
                // Failure messages are chosen in order: the blacklist dialog, then the server's
                // retdesc, then the generic bind-failed text.
                if (result != null && result.isBlackList()) {
                    UserMgr.showUserBlackListDialog(mContext);
                } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                    Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.core_biz_bind_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                dismissWaitingDialog();
                mPendingBind = null;
                toastRequestError(errorCode, R.string.core_biz_bind_failed);
            }
        };
        // 切换账号：用要绑定的手机号登录
        mLoginListener = new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                dismissWaitingDialog();
                // Success needs a LoginResult that reports success and carries a user. The user
                // and token are saved, then reported through bindSuccess, so the view handles an
                // account switch the same way as a bind.
                if (result instanceof LoginResult && result.requestSuccess() && ((LoginResult) result).user != null) {
                    LoginResult res = (LoginResult) result;
                    UserMgr.getInstance().saveUserInfo(mContext, res.user, true);
                    UserMgr.getInstance().saveTokenResult(mContext, res.tokenResult, true);
                    resetLastSmsCodeTime();
                    String msg = mContext.getString(R.string.biz_user_login_success);
                    Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    if (mBindView != null) {
                        mBindView.bindSuccess(msg);
                    }
                } else if (result != null && result.isBlackList()) {
                    UserMgr.showUserBlackListDialog(mContext);
                } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                    Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.biz_user_login_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                dismissWaitingDialog();
                toastRequestError(errorCode, R.string.biz_user_login_failed);
            }
        };
    }

    /**
     * Network and timeout codes get their own retry messages; any other code shows defaultMsg.
     * errorMsg is never shown.
     */
    private void toastRequestError(int errorCode, int defaultMsg) {
        if (errorCode == OnRequestListener.ERROR_NETWORK) {
            Toast.makeText(mContext, R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
        } else if (errorCode == OnRequestListener.ERROR_TIMEOUT) {
            Toast.makeText(mContext, R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, defaultMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 绑定手机号（bindType "1"，pwd 为短信验证码）；需要切换账号时改为用该号码登录
     */
    public void bind(String bindType, String account, boolean flag, String nick, String head, String pwd) {
        // For example, with mNeedChangeAccount true, type "1" logs in with the number, while type
        // "4" still binds.
        if (mNeedChangeAccount && "1".equals(bindType)) {
            onLoginStart(bindType, account, nick, head, flag, pwd);
        } else {
            onBindStart(bindType, account, nick, head, flag, pwd);
        }
    }

    /**
     * Created once, with this presenter as its listener, and reused for every social bind. Its
     * authorization results come back to onBindStart or onLoginStart here.
     */
    private SocialLoginAndBindHelper socialHelper() {
        if (mSocialLoginHelper == null) {
            mSocialLoginHelper = new SocialLoginAndBindHelper(mContext, this);
        }
        return mSocialLoginHelper;
    }

    @Override
    public void bindQQ() {
        socialHelper().startQQLogin();
    }

    @Override
    public void bindWX() {
        socialHelper().startWxLogin();
    }

    @Override
    public void bindSina() {
        socialHelper().startSinaLogin();
    }

    @Override
    public void bindHuaWei() {
        socialHelper().startHuaWeiLogin();
    }

    @Override
    public void onAuthorizeFail(boolean isCover) {
        // When the call comes from SocialLoginAndBindHelper, it has already shown the failure
        // toast, so only the dialog is closed here.
        dismissWaitingDialog();
    }

    @Override
    public void unBind(final String bindType, String acc) {
        showWaitingDialog();
        // Each unbind gets a new listener, which captures bindType to update the local user on
        // success.
        mLoginHelper.unBind(bindType, acc, new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                dismissWaitingDialog();
                if (result != null && result.requestSuccess()) {
                    // String.valueOf(acctp) is compared with bindType, so an acctp of 4 matches
                    // "4".
                    removeUserBind(bindType);
                    Toast.makeText(mContext.getApplicationContext(), R.string.biz_user_unbind_success,
                            Toast.LENGTH_SHORT).show();
                    if (mBindView != null) {
                        mBindView.unBindSuccess();
                    }
                } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                    Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.biz_user_unbind_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                dismissWaitingDialog();
                toastRequestError(errorCode, R.string.biz_user_unbind_failed);
            }
        });
    }

    private void addUserBind(UserBind bind) {
        User user = UserMgr.getInstance().getUser();
        if (user == null || bind == null) {
            return;
        }
        if (user.userBinds == null) {
            user.userBinds = new ArrayList<>();
        }
        // Walking backwards keeps remove(i) from shifting entries not yet checked. Entries with
        // the same acctp, and null entries, are dropped. For example, [QQ 4, null, WX 5] plus a
        // new QQ becomes [WX 5, new QQ 4].
        for (int i = user.userBinds.size() - 1; i >= 0; i--) {
            UserBind old = user.userBinds.get(i);
            if (old == null || old.acctp == bind.acctp) {
                user.userBinds.remove(i);
            }
        }
        user.userBinds.add(bind);
        UserMgr.getInstance().saveUserInfo(mContext, user, true);
    }

    private void removeUserBind(String bindType) {
        User user = UserMgr.getInstance().getUser();
        if (user == null || user.userBinds == null) {
            return;
        }
        for (int i = user.userBinds.size() - 1; i >= 0; i--) {
            UserBind old = user.userBinds.get(i);
            if (old == null || String.valueOf(old.acctp).equals(bindType)) {
                user.userBinds.remove(i);
            }
        }
        UserMgr.getInstance().saveUserInfo(mContext, user, true);
    }

    @Override
    public void cancelRequest() {
        // Cancels the base presenter's requests first, then this helper's bind, unbind and login
        // requests.
        super.cancelRequest();
        mLoginHelper.cancelBind();
        mLoginHelper.cancelUnbind();
        mLoginHelper.cancelLogin();
    }
}
