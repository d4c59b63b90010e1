/*
 * Runs one OAuth sign-in flow as a process-wide singleton: authorize starts the token request, a
 * background task waits for it, and each result becomes a message to LoginHandler on the thread
 * that created the helper. A successful authorization shows a wait dialog and starts a profile
 * fetch in ProfileFetchTask, whose RETRY_BIND message either binds the account to the logged-in
 * user or logs in with it, depending on the loaded config. Login and bind callbacks retry by
 * posting RETRY_BIND again up to fixed limits. release clears the activity and listener when a
 * flow ends, and the wait dialog's timeout and cancel also cancel running tasks and queued
 * messages.
 */
package com.iflytek.ui.login.loginhelper;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.login.LoginBindHelper;
import com.iflytek.ui.login.LoginTask;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.StringUtils;
import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 小米账号登录类.
 */
public final class XiaomiLoginHelper implements DialogInterface.OnCancelListener, WaitDialog.TimeoutListener {
    /**
     * getInstance does not synchronize, so calls to it should come from a single thread.
     */
    private static XiaomiLoginHelper instance;
    private ShareHelper.ShareCallback weiboListener;
    /**
     * Written by ProfileFetchTask on a background thread and read by LoginHandler; release does
     * not reset it, so a later RETRY_BIND uses the last fetched profile.
     */
    ShareAccountInfo accountInfo;
    LoginHandler handler;
    private Activity activity;
    /**
     * Token values stored by the authorize task for the AUTHORIZE_SUCCEED branch to read.
     */
    private String accessToken;
    private String macKey;
    private String macAlgorithm;
    private LoginTask loginTask;
    private LoginBindHelper bindHelper;
    /**
     * Shared by login and bind retries and reset only in authorize, so failures and errors count
     * toward one total; e.g. after three failures an error retry starts from 3.
     */
    private int retryCount = 0;
    public int[] scopes = {1, 3};
    private WaitDialog progressDialog = null;
    /**
     * Callbacks for the direct login path; both failure methods re-enter RETRY_BIND, which builds
     * a new LoginTask from accountInfo.
     */
    private LoginTask.LoginCallback loginCallback = new LoginTask.LoginCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(LoginResult result, String who) {
            dismissProgress();
            // The listener is told only when the reported type equals the value this helper passes
            // to LoginTask.
            if ("6".equals(who)) {
                if (weiboListener != null) {
                    weiboListener.onWbLoginSuccess("xiaomi");
                }
            }
            release();
        }

        @Override
        public void onFailed(LoginResult result) {
            // Gives up after 5 retries, or at once when the server sent any return code; only a
            // failure without a code is retried, 100 ms later. E.g. a result with a code and a
            // description ends now with that description as the toast.
            if (retryCount >= 5 || (result != null && !StringUtils.isBlank(result.getReturnCode()))) {
                dismissProgress();
                String message = null;
                if (activity != null) {
                    message = activity.getString(R.string.login_failed);
                    if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                        message = result.getReturnDesc();
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                release();
            } else {
                retryCount++;
                Log.e("LoginDebug", "登录失败,正在重试:" + retryCount);
                Message retryMsg = handler.obtainMessage(LoginHandler.RETRY_BIND);
                handler.sendMessageDelayed(retryMsg, 100L);
            }
        }

        @Override
        public void onError() {
            // Errors allow up to 10 attempts with 500 ms between them; because retryCount is
            // shared, earlier failures count toward this limit.
            if (retryCount >= 10) {
                dismissProgress();
                Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                release();
            } else {
                retryCount++;
                Log.e("LoginDebug", "绑定失败,正在重试: " + retryCount);
                Message retryMsg = handler.obtainMessage(LoginHandler.RETRY_BIND);
                handler.sendMessageDelayed(retryMsg, 500L);
            }
        }
    };

    /**
     * Callbacks for the bind path, used when a user is already logged in.
     */
    private LoginBindHelper.BindCallback bindCallback = new LoginBindHelper.BindCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String who) {
            dismissProgress();
            if ("6".equals(who)) {
                if (weiboListener != null) {
                    weiboListener.onWbBindSuccess("xiaomi");
                }
            }
            release();
        }

        @Override
        public void onFailed(LoginResult result) {
            // Unlike login, a bind failure is retried for any return code except exactly "1506",
            // until the count reaches 5.
            if (retryCount >= 5 || (result != null && "1506".equals(result.getReturnCode()))) {
                Log.e("LoginDebug", "是在这里弹出的小酷走神吗???");
                dismissProgress();
                String message = null;
                if (activity != null) {
                    message = activity.getString(R.string.bind_failed);
                    if (result != null && StringUtils.isNotBlank(result.getReturnDesc())) {
                        message = result.getReturnDesc();
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                release();
            } else {
                retryCount++;
                Log.e("LoginDebug", "绑定失败,正在重试: " + retryCount);
                Message retryMsg = handler.obtainMessage(LoginHandler.RETRY_BIND);
                handler.sendMessageDelayed(retryMsg, 100L);
            }
        }

        @Override
        public void onError() {
            if (retryCount >= 10) {
                dismissProgress();
                Toast.makeText(activity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
                release();
            } else {
                retryCount++;
                Log.e("LoginDebug", "绑定失败,正在重试: " + retryCount);
                Message retryMsg = handler.obtainMessage(LoginHandler.RETRY_BIND);
                handler.sendMessageDelayed(retryMsg, 500L);
            }
        }
    };
    public String appId;
    public String redirectUrl;

    private XiaomiLoginHelper() {
        // App id and redirect URL come from string resources; appId must parse as a long, or
        // authorize and the profile call throw NumberFormatException.
        appId = MyApplication.getInstance().getString(R.string.share_XIAOMI_APP_ID);
        redirectUrl = MyApplication.getInstance().getString(R.string.share_XIAOMI_REDIRECT_URL);
        handler = new LoginHandler(this);
    }

    /**
     * 返回登录辅助类单例
     *
     * @return 提供可用的登录辅助类单例
     */
    public static XiaomiLoginHelper getInstance() {
        if (instance == null) {
            instance = new XiaomiLoginHelper();
        }
        return instance;
    }

    /**
     * 授权登录
     */
    public void authorize(Activity activity, ShareHelper.ShareCallback listener) {
        // Each call overwrites the activity and listener of any flow still running and resets the
        // shared retry count.
        this.activity = activity;
        this.weiboListener = listener;
        retryCount = 0;
        // startGetAccessToken returns a future at once; the blocking wait happens in the posted
        // task below, off the calling thread.
        XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
                .setAppId(Long.parseLong(appId))
                .setRedirectUrl(redirectUrl)
                .setScope(scopes)
                .setKeepCookies(true)
                .startGetAccessToken(activity);
        CacheForEverHelper.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    XiaomiOAuthResults result = future.getResult();
                    if (result != null) {
                        if (result.hasError()) {
                            handler.obtainMessage(LoginHandler.AUTHORIZE_FAILED).sendToTarget();
                        } else {
                            // The token fields are written on the background thread before the
                            // message is sent, so the handler reads this result's values.
                            accessToken = result.getAccessToken();
                            macKey = result.getMacKey();
                            macAlgorithm = result.getMacAlgorithm();
                            handler.obtainMessage(LoginHandler.AUTHORIZE_SUCCEED).sendToTarget();
                        }
                        Log.e("LoginHelper", "run: " + result.toString());
                    } else {
                        handler.obtainMessage(LoginHandler.AUTHORIZE_FAILED).sendToTarget();
                    }
                } catch (IOException e) {
                    handler.obtainMessage(LoginHandler.AUTHORIZE_FAILED).sendToTarget();
                } catch (OperationCanceledException e) {
                    // 用户取消了授权
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Releases only if no newer authorize call replaced the activity, so a
                            // late cancellation does not clear a flow started afterwards.
                            if (XiaomiLoginHelper.this.activity == activity) {
                                release();
                            }
                        }
                    });
                } catch (XMAuthericationException e) {
                    handler.obtainMessage(LoginHandler.AUTHORIZE_FAILED).sendToTarget();
                }
            }
        });
    }

    /**
     * Drops the activity and listener only; accountInfo, tokens, the wait dialog and retryCount
     * stay as they are.
     */
    private void release() {
        activity = null;
        weiboListener = null;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int type) {
        // The toast comes before release because release clears the activity it uses; queued retry
        // and failure messages are then removed so none can show a second message.
        dismissProgress();
        Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        release();
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (bindHelper != null) {
            bindHelper.cancel();
        }
        handler.removeMessages(LoginHandler.RETRY_BIND);
        handler.removeMessages(LoginHandler.PROFILE_FAILED);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Same cleanup as a timeout but without a toast; progressDialog is not cleared, and
        // SHOW_PROGRESS still replaces it because it checks isShowing.
        handler.removeMessages(LoginHandler.RETRY_BIND);
        handler.removeMessages(LoginHandler.PROFILE_FAILED);
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (bindHelper != null) {
            bindHelper.cancel();
        }
        activity = null;
        weiboListener = null;
    }

    /**
     * Message codes for the whole flow; the handler reaches the helper through a weak reference
     * and ignores messages once it is gone.
     */
    static final class LoginHandler extends Handler {
        final static int AUTHORIZE_SUCCEED = 1;
        final static int AUTHORIZE_FAILED = 2;
        final static int RETRY_BIND = 3;
        final static int PROFILE_FAILED = 4;
        final static int SHOW_PROGRESS = 5;
        WeakReference<XiaomiLoginHelper> owner;

        public LoginHandler(XiaomiLoginHelper helper) {
            owner = new WeakReference<XiaomiLoginHelper>(helper);
        }

        @Override
        public void handleMessage(Message msg) {
            XiaomiLoginHelper helper = owner.get();
            if (helper == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case RETRY_BIND:
                    ShareAccountInfo accountInfo = helper.accountInfo;
                    // A released helper, e.g. after AUTHORIZE_FAILED, only closes the wait dialog.
                    if (helper.activity == null) {
                        helper.dismissProgress();
                        helper.release();
                    } else if (accountInfo == null) {
                        helper.dismissProgress();
                        Toast.makeText(helper.activity, helper.activity.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
                        helper.release();
                    } else {
                        // With a logged-in config the account is bound to the current user unless
                        // one of this type is already linked; with no config or no login it is
                        // used to log in.
                        ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                        // 已经登录,在此处执行绑定,否则直接登录
                        if (configInfo != null && !configInfo.isNotLogin()) {
                            AccountInfo config = configInfo.getAccountInfo();
                            // If the current login already uses this account type no server call
                            // is made: a uid equal to the trimmed account, ignoring case, reports
                            // bind success, any other shows a conflict toast.
                            if (config.isXiaomi()) {
                                helper.dismissProgress();
                                if (!accountInfo.getUid().equalsIgnoreCase(config.mAccount.trim())) {
                                    Toast.makeText(helper.activity,
                                            helper.activity.getString(R.string.weiboaccount_conflict), Toast.LENGTH_LONG).show();
                                } else {
                                    if (helper.weiboListener != null) helper.weiboListener.onWbBindSuccess("xiaomi");
                                }
                                helper.release();
                            } else if (config.isXiaomiExist()) {
                                helper.dismissProgress();
                                if (config.getBindXiaomiInfo() != null
                                        && !accountInfo.getUid().equalsIgnoreCase(config.getBindXiaomiInfo().mAccount.trim())) {
                                    Toast.makeText(helper.activity, helper.activity.getString(R.string.weibobindaccount_conflict),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    if (helper.weiboListener != null) helper.weiboListener.onWbBindSuccess("xiaomi");
                                }
                                helper.release();
                            } else {
                                // A new LoginBindHelper is created per attempt, so cancel only
                                // reaches the latest one.
                                helper.bindHelper = new LoginBindHelper();
                                helper.bindHelper.bind(helper.activity, configInfo.getUserId(), accountInfo.getAccessToken(), "6", accountInfo.getUid(), accountInfo
                                                .getName(), accountInfo.getHeadImageUrl(), "1",
                                        helper.bindCallback);
                            }
                        } else {
                            // Likewise a new LoginTask per attempt; onTimeout and onCancel cancel
                            // only this latest instance.
                            helper.loginTask = new LoginTask();
                            helper.loginTask.login(helper.activity, "6", accountInfo.getUid(), accountInfo.getName(), accountInfo.getHeadImageUrl(), accountInfo
                                    .getAccessToken(), helper.loginCallback);
                        }
                    }
                    break;
                case AUTHORIZE_SUCCEED:
                    String accessToken = helper.accessToken;
                    String macKey = helper.macKey;
                    String macAlgorithm = helper.macAlgorithm;
                    // SHOW_PROGRESS is queued rather than handled inline, so the wait dialog
                    // appears on a later pass of the message loop while the profile request
                    // starts.
                    Message message = helper.handler.obtainMessage(SHOW_PROGRESS);
                    message.sendToTarget();
                    // The profile request uses the token, mac key and algorithm saved by the
                    // authorize task; ProfileFetchTask waits on its future in the background.
                    XiaomiOAuthFuture<String> future = new XiaomiOAuthorize()
                            .callOpenApi(helper.activity, Long.parseLong(helper.appId), "/user/profile", accessToken, macKey, macAlgorithm);
                    CacheForEverHelper.postTask(new ProfileFetchTask(helper, future, accessToken));
                    break;
                case AUTHORIZE_FAILED:
                    if (helper.activity != null) {
                        String text = helper.activity.getString(R.string.authorize_failed);
                        Toast.makeText(helper.activity, text, Toast.LENGTH_LONG).show();
                    }
                    helper.release();
                    break;
                case SHOW_PROGRESS:
                    // A new wait dialog is made only if none is showing, with 60000 as its
                    // timeout, expiry routed to onTimeout and cancel routed to onCancel.
                    if (helper.progressDialog == null || !helper.progressDialog.isShowing()) {
                        helper.progressDialog = new WaitDialog(helper.activity, 60000);
                        helper.progressDialog.setCancelable(true);
                        helper.progressDialog.dialogId = 6;
                        helper.progressDialog.setOnCancelListener(helper);
                        helper.progressDialog.timeoutListener = helper;
                        helper.progressDialog.show();
                    }
                    break;
                case PROFILE_FAILED:
                    // The profile fetch failed, so the wait dialog is closed and the flow ends.
                    helper.dismissProgress();
                    if (helper.activity != null) {
                        Toast.makeText(helper.activity, helper.activity.getString(R.string.authorize_failed), Toast.LENGTH_LONG).show();
                    }
                    helper.release();
                    break;
                default:
                    break;
            }
        }
    }
}
