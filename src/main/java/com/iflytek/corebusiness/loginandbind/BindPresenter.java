/*
 * Drives the bind-phone screen. Verification codes go through VerifyCodeHelper, whose callbacks
 * this class receives and forwards to the BindView. The bind itself is one request; on success it
 * saves any returned token, records the number among the user's binds and tells the view. In
 * change-account mode binding is handed to a LoginPresenter, which reaches the same view through
 * LoginViewForBind. attachView must come first for the view to see progress, and destroy cancels
 * the pending request and detaches the view.
 */
package com.iflytek.corebusiness.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.corebusiness.request.account.AccountBindParams;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.kuyin.service.entity.AccountBindRequestProtobuf.AccountBindRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 绑定手机号：发送短信验证码（附图形验证码），提交绑定，成功后把号码记入当前用户的绑定账号并保存新令牌。
 * needChangeAccount 时号码所属的账号取代当前账号：以该号码和验证码登录。
 */
public class BindPresenter implements VerifyCodeHelper.Callback {

    private final Context mContext;
    private final VerifyCodeHelper mCodeHelper;
    /**
     * Performs the login that replaces the current account when mNeedChangeAccount is set.
     */
    private final LoginPresenter mLoginPresenter;
    private BindView mView;
    /**
     * The in-flight bind request; it is cleared when it finishes, so destroy and a new bind cancel
     * only a live one.
     */
    private BaseRequest mBindRequest;
    /**
     * When true, bindPhone logs in with the number instead of binding.
     */
    private boolean mNeedChangeAccount;

    /** 上次发送验证码的手机号（再次进入时回填） */
    public String lastPhoneNumber;
    /** 上次发送验证码的时间 */
    public long lastCodeSentTime;
    /** 上次查询过运营点的手机号 */
    public String checkedPhoneNumber;

    /**
     * Restores the last number and send time from the helper, so a reopened screen can show them.
     */
    public BindPresenter(Context context) {
        mContext = context;
        mCodeHelper = new VerifyCodeHelper(context);
        // The helper reports codes, countdown and image codes through this object's Callback
        // methods.
        mCodeHelper.setCallback(this);
        mLoginPresenter = new LoginPresenter(context);
        lastPhoneNumber = mCodeHelper.lastCodeCaller;
        lastCodeSentTime = mCodeHelper.lastCodeTime;
    }

    public void attachView(final BindView view) {
        mView = view;
        // Wraps the same view, so login progress on the change-account path appears on the bind
        // screen.
        mLoginPresenter.setView(new LoginViewForBind(view));
    }

    public void setNeedChangeAccount(boolean needChangeAccount) {
        mNeedChangeAccount = needChangeAccount;
    }

    public void checkPhoneNumber() {
        // Checks lastPhoneNumber rather than a passed number, so the constructor or
        // requestVerifyCode must have set it.
        mCodeHelper.checkCaller(lastPhoneNumber);
        checkedPhoneNumber = mCodeHelper.lastCheckedCaller;
    }

    /**
     * @param codeType 1 图形验证码，2 短信验证码，3 两者
     */
    public void requestVerifyCode(int codeType, String phone) {
        lastPhoneNumber = phone;
        // The waiting dialog appears only when the SMS bit is set: by the codes above, type 1
        // shows none, while 2 and 3 show it, since 3 includes the SMS bit.
        if (mView != null && (codeType & VerifyCodeHelper.CODE_TYPE_SMS) != 0) {
            mView.showWaitingDialog(null);
        }
        mCodeHelper.sendCode(codeType, phone);
        // Read right after sendCode; onCodeSent updates it again when the helper reports the send.
        lastCodeSentTime = mCodeHelper.lastCodeTime;
    }

    /**
     * @param acctp    账号类型（"1" 手机号）
     * @param acc      账号
     * @param social   第三方账号（带昵称）；手机号为 false
     * @param nick     第三方账号昵称
     * @param head     第三方账号头像（本地不保存）
     * @param chktk    验证码
     */
    public void bindPhone(final String acctp, final String acc, boolean social, final String nick, String head,
                          String chktk) {
        // In change-account mode only acc and chktk are used; acctp, nick and head are ignored and
        // no bind request is sent.
        if (mNeedChangeAccount) {
            mLoginPresenter.login(false, acc, chktk);
            return;
        }
        AccountBindRequest.Builder builder = AccountBindRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(acctp);
        builder.setAcc(acc);
        builder.setChktk(chktk);
        // A repeated submit cancels the previous bind, so only the newest request reports to the
        // view.
        if (mBindRequest != null) {
            mBindRequest.cancel();
        }
        if (mView != null) {
            mView.showWaitingDialog(null);
        }
        // The nickname is kept only for third-party accounts; a phone bind records none.
        final String bindNick = social ? nick : null;
        mBindRequest = KuYinRequestAPI.getInstance().request(new AccountBindParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        // Cleared first, so a later destroy does not cancel a finished request.
                        mBindRequest = null;
                        dismissWaiting();
                        mCodeHelper.toastRequestError(errorCode, R.string.core_biz_bind_failed);
                        if (mView != null) {
                            mView.onBindFinished();
                        }
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        mBindRequest = null;
                        dismissWaiting();
                        if (result != null && result.requestSuccess()) {
                            // A successful result may carry a new access token; it is saved only
                            // when non-empty, otherwise the current token stays.
                            if (result instanceof RftokenResult && !TextUtils.isEmpty(((RftokenResult) result).actk)) {
                                UserMgr.getInstance().saveTokenResult(mContext, (RftokenResult) result, true);
                            }
                            addUserBind(acctp, acc, bindNick);
                            mCodeHelper.resetLastCodeTime();
                            Toast.makeText(mContext.getApplicationContext(), R.string.core_biz_bind_success,
                                    Toast.LENGTH_SHORT).show();
                            // On success onBindFinished comes before onBindSuccess; the failure
                            // paths call only onBindFinished.
                            if (mView != null) {
                                mView.onBindFinished();
                                mView.onBindSuccess(acc);
                            }
                            return;
                        }
                        // Failure messages go in order: the blacklist dialog, then the server's
                        // description, then the generic bind-failed text.
                        if (result != null && result.isBlackList()) {
                            UserMgr.showUserBlackListDialog(mContext);
                        } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                            Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.core_biz_bind_failed, Toast.LENGTH_SHORT).show();
                        }
                        if (mView != null) {
                            mView.onBindFinished();
                        }
                    }
                }, null);
    }

    /**
     * 把新绑定的账号记入当前用户（同类型的旧账号被替换）并保存
     */
    private void addUserBind(String acctp, String acc, String nick) {
        // With no current user object nothing is recorded locally, even though the server already
        // accepted the bind.
        User user = UserMgr.getInstance().getUser();
        if (user == null) {
            return;
        }
        int type;
        try {
            // acctp arrives as text; a value that is not a number skips the local record without
            // notice.
            type = Integer.parseInt(acctp);
        } catch (NumberFormatException e) {
            return;
        }
        if (user.userBinds == null) {
            user.userBinds = new ArrayList<UserBind>();
        }
        // Walks backwards so removing by index does not skip the next item; nulls and every bind
        // of the same type go, leaving one bind of that type after the add. Example: binds of type
        // 1, type 2 and a null, plus a new type 1, leave type 2 and the new type 1.
        for (int i = user.userBinds.size() - 1; i >= 0; i--) {
            UserBind old = user.userBinds.get(i);
            if (old == null || old.acctp == type) {
                user.userBinds.remove(i);
            }
        }
        UserBind bind = new UserBind();
        bind.acctp = type;
        bind.acc = acc;
        bind.nick = nick;
        user.userBinds.add(bind);
        UserMgr.getInstance().saveUserInfo(mContext, user, true);
    }

    /**
     * 第三方授权的结果；本机无第三方登录，没有要处理的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLoginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Call when the screen goes away: it cancels the pending bind, calls destroy on both helpers
     * and drops the view, so later callbacks here do nothing.
     */
    public void destroy() {
        if (mBindRequest != null) {
            mBindRequest.cancel();
            mBindRequest = null;
        }
        mCodeHelper.destroy();
        mLoginPresenter.destroy();
        mView = null;
    }

    @Override
    public void dismissWaiting() {
        if (mView != null) {
            mView.dismissWaitingDialog();
        }
    }

    @Override
    public void onCodeSent() {
        lastCodeSentTime = mCodeHelper.lastCodeTime;
        if (mView != null) {
            mView.showCodeInput();
        }
    }

    @Override
    public void onCountdownStart() {
        if (mView != null) {
            mView.onCountdownStart();
        }
    }

    @Override
    public void onCountdownTick(int seconds) {
        BindView view = mView;
        if (view != null) {
            view.updateCountdown(seconds);
        }
    }

    @Override
    public void onCountdownFinish() {
        BindView view = mView;
        if (view != null) {
            view.onCountdownFinished();
        }
    }

    @Override
    public void onImgCode(boolean needInput, Bitmap bitmap, String code, boolean isNum) {
        if (mView != null) {
            mView.onImageCodeLoaded(needInput, bitmap, code, isNum);
        }
    }

    /**
     * The bind screen as the login presenter sees it when the phone's account replaces the
     * current one: a successful login is a successful bind.
     */
    private static class LoginViewForBind implements LoginView {
        private final BindView mBindView;

        LoginViewForBind(BindView bindView) {
            mBindView = bindView;
        }

        /**
         * A login success counts as a bind: the view is finished and then told the phone number of
         * the account now logged in.
         */
        @Override
        public void onLoginSuccess() {
            mBindView.onBindFinished();
            // Reads the number from UserMgr rather than the typed one, so it matches the logged-in
            // account.
            mBindView.onBindSuccess(UserMgr.getInstance().getPhoneNumber());
        }

        @Override
        public void onRandomCodeSent() {
            mBindView.showCodeInput();
        }

        @Override
        public void onTimerTick(int seconds) {
            mBindView.updateCountdown(seconds);
        }

        @Override
        public void onTimerStart() {
            mBindView.onCountdownStart();
        }

        @Override
        public void onTimerFinish() {
            mBindView.onCountdownFinished();
        }

        @Override
        public void showImgCode(boolean needInputCode, Bitmap bitmap, String randomCodeText, boolean isNum) {
            mBindView.onImageCodeLoaded(needInputCode, bitmap, randomCodeText, isNum);
        }

        @Override
        public void toast(int resId) {
            mBindView.toast(resId);
        }

        @Override
        public void toast(CharSequence sequence) {
            mBindView.toast(sequence);
        }

        @Override
        public void update(String tips) {
            mBindView.update(tips);
        }

        /**
         * This and the methods around it forward unchanged to the bind view, which must not be
         * null because there is no check.
         */
        @Override
        public void showWaitingDialog(android.content.DialogInterface.OnCancelListener listener, String tips) {
            mBindView.showWaitingDialog(listener, tips);
        }

        @Override
        public void showWaitingDialog(android.content.DialogInterface.OnCancelListener listener) {
            mBindView.showWaitingDialog(listener);
        }

        @Override
        public void dismissWaitingDialog() {
            mBindView.dismissWaitingDialog();
        }

        @Override
        public void setWaittingDlgCancel(boolean cancelable) {
            mBindView.setWaittingDlgCancel(cancelable);
        }

        @Override
        public boolean isViewAttached() {
            return mBindView.isViewAttached();
        }

        @Override
        public boolean isViewDetached() {
            return mBindView.isViewDetached();
        }
    }
}
