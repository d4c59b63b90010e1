package com.iflytek.corebusiness.loginandbind;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.ReqMVVipTask;
import com.iflytek.corebusiness.helper.ReqOpInfoTask;
import com.iflytek.corebusiness.helper.ReqRingDiyTask;
import com.iflytek.corebusiness.request.account.LoginParams;
import com.iflytek.corebusiness.request.account.LoginResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.kuyin.bizuser.loginandbind.OnSocialLoginListener;
import com.iflytek.kuyin.bizuser.loginandbind.SocialLoginAndBindHelper;
import com.iflytek.kuyin.bizuser.messagecenter.ReqMsgUnreadCountTask;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf.LoginRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 手机号+验证码登录：发送短信验证码（附图形验证码），提交登录，成功后保存用户与令牌并同步业务信息。
 * 第三方登录（QQ、微信、新浪）经各平台授权后以该账号登录。
 */
public class LoginPresenter implements VerifyCodeHelper.Callback, OnSocialLoginListener {

    /** 账号类型：手机号 */
    static final String ACCOUNT_TYPE_PHONE = "1";

    private final Context mContext;
    private final VerifyCodeHelper mCodeHelper;
    private LoginView mView;
    private BaseRequest mLoginRequest;
    private SocialLoginAndBindHelper mSocialHelper;

    /** 上次发送验证码的手机号（再次进入登录页时回填） */
    public String phoneNum;
    /** 上次发送验证码的时间 */
    public long lastCodeTime;
    /** 上次查询过运营点的手机号 */
    public String lastCheckedPhoneNum;

    public LoginPresenter(Context context) {
        mContext = context;
        mCodeHelper = new VerifyCodeHelper(context);
        mCodeHelper.setCallback(this);
        phoneNum = mCodeHelper.lastCodeCaller;
        lastCodeTime = mCodeHelper.lastCodeTime;
    }

    public void setView(LoginView view) {
        mView = view;
    }

    /**
     * Looks up the operator node of the number the code was last sent to, for its picture code.
     */
    public void checkPhoneNum() {
        mCodeHelper.checkCaller(phoneNum);
        lastCheckedPhoneNum = mCodeHelper.lastCheckedCaller;
    }

    /**
     * @param codeType 1 图形验证码，2 短信验证码，3 两者
     */
    public void sendCode(int codeType, String phone) {
        phoneNum = phone;
        if (mView != null && (codeType & VerifyCodeHelper.CODE_TYPE_SMS) != 0) {
            mView.showWaitingDialog(null);
        }
        mCodeHelper.sendCode(codeType, phone);
        lastCodeTime = mCodeHelper.lastCodeTime;
    }

    private SocialLoginAndBindHelper socialHelper() {
        if (mSocialHelper == null) {
            mSocialHelper = new SocialLoginAndBindHelper(mContext, this);
        }
        return mSocialHelper;
    }

    public void loginByQQ() {
        socialHelper().startQQLogin();
    }

    public void loginByWeixin() {
        socialHelper().startWxLogin();
    }

    public void loginBySina() {
        socialHelper().startSinaLogin();
    }

    /**
     * @param silent true: no waiting dialog and no toasts
     */
    public void login(final boolean silent, String phone, String randomCode) {
        login(ACCOUNT_TYPE_PHONE, silent, phone, randomCode);
    }

    /**
     * 以社交账号登录（授权后）
     */
    @Override
    public void onLoginStart(String acctp, String acc, String nick, String head, boolean flag, String accname) {
        login(acctp, false, acc, accname);
    }

    @Override
    public void onBindStart(String acctp, String acc, String nick, String head, boolean flag, String accname) {
        login(acctp, false, acc, accname);
    }

    @Override
    public void onAuthorizeFail(boolean isCover) {
        dismissWaiting();
    }

    private void login(String acctp, final boolean silent, String acc, String chktk) {
        LoginRequest.Builder builder = LoginRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(acctp);
        builder.setAcc(acc);
        if (chktk != null) {
            builder.setChktk(chktk);
        }
        if (mLoginRequest != null) {
            mLoginRequest.cancel();
        }
        if (!silent && mView != null) {
            mView.showWaitingDialog(null);
        }
        mLoginRequest = KuYinRequestAPI.getInstance().request(new LoginParams(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                        mLoginRequest = null;
                        dismissWaiting();
                        if (!silent) {
                            mCodeHelper.toastRequestError(errorCode, R.string.core_biz_login_failed);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        mLoginRequest = null;
                        dismissWaiting();
                        if (result instanceof LoginResult && result.requestSuccess()
                                && ((LoginResult) result).user != null) {
                            LoginResult res = (LoginResult) result;
                            UserMgr.getInstance().saveUserInfo(mContext, res.user, true);
                            UserMgr.getInstance().saveTokenResult(mContext, res.tokenResult, true);
                            mCodeHelper.resetLastCodeTime();
                            lastCodeTime = 0L;
                            // 同步会员、DIY与运营信息
                            KuYinService.startServiceTask(mContext, ReqMVVipTask.class, false, null);
                            KuYinService.startServiceTask(mContext, ReqRingDiyTask.class, false, null);
                            KuYinService.startServiceTask(mContext, ReqOpInfoTask.class, false, null);
                            // 查询消息中心的未读消息
                            KuYinService.startServiceTask(mContext, ReqMsgUnreadCountTask.class, false, null);
                            if (!silent) {
                                Toast.makeText(mContext.getApplicationContext(), R.string.core_biz_login_success,
                                        Toast.LENGTH_SHORT).show();
                            }
                            if (mView != null) {
                                mView.onLoginSuccess();
                            }
                        } else if (result != null && result.isBlackList()) {
                            UserMgr.showUserBlackListDialog(mContext);
                        } else if (!silent) {
                            if (result != null && result.retdesc != null && result.retdesc.length() > 0) {
                                Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, R.string.core_biz_login_failed, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, null);
    }

    /**
     * 第三方登录的授权结果，交给授权中的 SDK
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSocialHelper != null) {
            mSocialHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void destroy() {
        if (mLoginRequest != null) {
            mLoginRequest.cancel();
            mLoginRequest = null;
        }
        mCodeHelper.destroy();
        if (mSocialHelper != null) {
            mSocialHelper.onDestroy();
            mSocialHelper = null;
        }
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
        lastCodeTime = mCodeHelper.lastCodeTime;
        if (mView != null) {
            mView.onRandomCodeSent();
        }
    }

    @Override
    public void onCountdownStart() {
        if (mView != null) {
            mView.onTimerStart();
        }
    }

    @Override
    public void onCountdownTick(int seconds) {
        LoginView view = mView;
        if (view != null) {
            view.onTimerTick(seconds);
        }
    }

    @Override
    public void onCountdownFinish() {
        LoginView view = mView;
        if (view != null) {
            view.onTimerFinish();
        }
    }

    @Override
    public void onImgCode(boolean needInput, Bitmap bitmap, String code, boolean isNum) {
        if (mView != null) {
            mView.showImgCode(needInput, bitmap, code, isNum);
        }
    }
}
