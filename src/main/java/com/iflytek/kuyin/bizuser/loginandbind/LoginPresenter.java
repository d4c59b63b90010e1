/*
 * Runs phone and third-party logins and handles every result in one listener built by
 * initListener. Each outcome shows a toast or dialog, tells the view through loginSuccess or
 * loginFail, and reports the stats events FT32004 and A000_0003 from one shared map. A successful
 * login saves the user and token, resets the SMS code timer and starts background sync tasks.
 * Social login methods first require isPrivacySelected on the view and record which way was used
 * in d_logintype.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.ReqMVVipTask;
import com.iflytek.corebusiness.helper.ReqOpInfoTask;
import com.iflytek.corebusiness.helper.ReqRingDiyTask;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.account.LoginResult;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.kuyin.bizuser.messagecenter.ReqMsgUnreadCountTask;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.StringUtil;

import java.util.HashMap;
import java.util.Map;

/** 登录界面 Presenter */
public class LoginPresenter extends BaseLoginAndBindPresenter
        implements ILoginPresenter {

    /**
     * View that receives loginSuccess and loginFail; set once in the constructor.
     */
    public ILoginView mViewImpl;
    /**
     * Only loginQQ, loginWX and loginSina change it, each after starting its login; login() leaves
     * it as it was.
     */
    public String d_logintype = "1";//统计登录方式,1:手机号码,2:QQ,3:微信,4:新浪

    public LoginPresenter(Context context, ILoginView viewImpl, IRandomCodeView randomCodeViewImpl,
            Bundle extras) {
        super(context, randomCodeViewImpl, extras);
        mViewImpl = viewImpl;
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        mLoginHelper.cancelLogin();
    }

    @Override
    public void initListener() {
        // The map is built once per listener, so d_opetype, d_isptype and the source fields are
        // fixed at that moment, while way, result and desc are overwritten on each outcome.
        // d_isptype is added only when an operate node exists, and the three source keys only when
        // entry info exists.
        final Map<String, String> map = new HashMap();
        map.put("d_opetype", getLoginType());
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        if (operateNode != null) {
            map.put("d_isptype", operateNode.ct);
        }

        if (mStatsEntryInfo != null) {
            map.put("d_srcpage", mStatsEntryInfo.d_srcpage);
            map.put("d_srcentry", mStatsEntryInfo.d_srcentry);
            map.put("d_srcentryid", mStatsEntryInfo.d_srcentryid);
        }

        mLoginListener =
                new OnRequestListener<BaseResult>() {
                    public void onRequestFailed(int errorCode, String errorDesc) {
                        dismissWaitingDialog();
                        mViewImpl.loginFail(false);
                        // Error code -2 maps to a network-exception toast and -1 to a timeout
                        // toast; any other code, for example 500, gets the generic login-failed
                        // text.
                        if (errorCode == -2) {
                            Toast.makeText(
                                            mContext,
                                            R.string.lib_view_network_exception_retry_later,
                                            Toast.LENGTH_SHORT)
                                    .show();
                            map.put("desc", "网络出错");
                        } else if (errorCode == -1) {
                            Toast.makeText(
                                            mContext,
                                            R.string.lib_view_network_timeout_retry_later,
                                            Toast.LENGTH_SHORT)
                                    .show();
                            map.put("desc", "网络超时");
                        } else {
                            Toast.makeText(
                                            mContext,
                                            mContext.getString(R.string.biz_user_login_failed),
                                            Toast.LENGTH_SHORT)
                                    .show();
                            map.put("desc", "登录失败");
                        }

                        // way, result and desc are set before both events fire, so the two events
                        // carry the same values.
                        map.put("way", d_logintype);
                        map.put("result", "0");
                        StatsHelper.onOptEvent("FT32004", map);
                        IDataHelper.onEvent("A000_0003", map);
                    }

                    public void onResponse(BaseResult result) {
                        dismissWaitingDialog();
                        // A response that is not a LoginResult skips to the last branch and is
                        // treated as a plain failure.
                        if (result instanceof LoginResult) {
                            // Success needs both requestSuccess and a user object; a successful
                            // reply without a user falls to the blacklist check below.
                            if (result.requestSuccess() && ((LoginResult) result).user != null) {
                                LoginResult res = (LoginResult) result;
                                // User data and token are saved before the view hears of success.
                                UserMgr.getInstance().saveUserInfo(mContext, res.user, true);
                                UserMgr.getInstance().saveTokenResult(mContext, res.tokenResult, true);
                                Toast.makeText(
                                                mContext.getApplicationContext(),
                                                R.string.biz_user_login_success,
                                                Toast.LENGTH_SHORT)
                                        .show();
                                // The view is told before the background tasks below start;
                                // LoginFragment and CoinLoginFragment finish their activity here,
                                // and the tasks use mContext.
                                mViewImpl.loginSuccess();
                                // 登录成功后重置验证码发送时间
                                resetLastSmsCodeTime();
                                // 检测VIP开通状态
                                KuYinService.startServiceTask(mContext, ReqMVVipTask.class, false, null);
                                // 同步铃声DIY信息
                                KuYinService.startServiceTask(mContext, ReqRingDiyTask.class, false,
                                        null);

                                // 查询消息中心的消息
                                KuYinService.startServiceTask(mContext, ReqMsgUnreadCountTask.class,
                                        false, null);
                                // 拉取运营活动信息
                                KuYinService.startServiceTask(mContext, ReqOpInfoTask.class, false,
                                        null);
                                // The welcome toast needs a new user and HUAWEI_PAY off.
                                if (res.user.isNew) {
                                    if (!AppConfig.HUAWEI_PAY) {
                                        NewUserToast.showWelcomeToast(mContext);
                                    }
                                }
                                map.put("way", d_logintype);
                                map.put("result", "1");
                                map.put("desc", "成功");
                                StatsHelper.onOptEvent("FT32004", map);
                                IDataHelper.onEvent("A000_0003", map);
                                // Returning here keeps the failure reporting below from running
                                // for a success.
                                return;
                            }

                            // A blacklisted account gets a dialog rather than a toast.
                            if (result.isBlackList()) {
                                UserMgr.showUserBlackListDialog(mContext);
                                map.put("way", d_logintype);
                                map.put("result", "0");
                                map.put("desc", "账号有风险，无法登录");
                                StatsHelper.onOptEvent("FT32004", map);
                                IDataHelper.onEvent("A000_0003", map);
                                mViewImpl.loginFail(false);
                            } else {
                                String msg = mContext.getString(R.string.biz_user_login_failed);
                                // The server's retdesc wins when it is non-empty; an empty one
                                // keeps the default text, which is also what the stats desc
                                // records.
                                if (StringUtil.isNotEmpty(result.retdesc)) {
                                    msg = result.retdesc;
                                }

                                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                map.put("way", d_logintype);
                                map.put("result", "0");
                                map.put("desc", msg);
                                StatsHelper.onOptEvent("FT32004", map);
                                IDataHelper.onEvent("A000_0003", map);
                                mViewImpl.loginFail(false);
                            }
                        } else {
                            Toast.makeText(mContext, R.string.biz_user_login_failed, Toast.LENGTH_SHORT).show();
                            map.put("way", d_logintype);
                            map.put("result", "0");
                            map.put("desc", "登录失败");
                            StatsHelper.onOptEvent("FT32004", map);
                            IDataHelper.onEvent("A000_0003", map);
                            mViewImpl.loginFail(false);
                        }
                    }
                };
    }

    @Override
    public void onAuthorizeFail(boolean isCover) {
        // The isCover flag is passed on as the view's needRetry argument.
        mViewImpl.loginFail(isCover);
    }

    public void login(boolean soft, String phone, String smsCode) {
        // Phone login passes "1" as the way; the fragments supply their pwd field as the third
        // argument.
        onLoginStart("1", phone, null, null, soft, smsCode);
    }

    @Override
    public void loginQQ() {
        // Without the privacy selection no login starts and d_logintype stays unchanged; only a
        // tip toast appears.
        if (mViewImpl.isPrivacySelected()) {
            // One helper is created lazily and reused by all three social logins.
            if (mSocialLoginHelper == null) {
                mSocialLoginHelper = new SocialLoginAndBindHelper(mContext, this);
            }
            mSocialLoginHelper.startQQLogin();
            // The way is recorded only after the QQ login has been started.
            d_logintype = "2";
        } else {
            Toast.makeText(mContext.getApplicationContext(), getAgreeTips(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void loginSina() {
        if (mViewImpl.isPrivacySelected()) {
            if (mSocialLoginHelper == null) {
                mSocialLoginHelper = new SocialLoginAndBindHelper(mContext, this);
            }
            mSocialLoginHelper.startSinaLogin();
            d_logintype = "4";
        } else {
            Toast.makeText(mContext.getApplicationContext(), getAgreeTips(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void loginWX() {
        if (mViewImpl.isPrivacySelected()) {
            if (mSocialLoginHelper == null) {
                mSocialLoginHelper = new SocialLoginAndBindHelper(mContext, this);
            }
            mSocialLoginHelper.startWxLogin();
            d_logintype = "3";
        } else {
            Toast.makeText(mContext.getApplicationContext(), getAgreeTips(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void loginHuaWei() {
    }
}
