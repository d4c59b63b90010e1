/*
 * Answers two page actions. cdv_isLogin replies "1" or "0" from the SDK config's login flag.
 * cdv_getToken returns a cached token or, when none is valid, runs a silent login and answers
 * later. The pending callback is kept in mCallbackContext and answered by OnLoginListener, by a
 * cancelled dialog, or by onTimeOut. onStart queues a delayed message tagged with
 * GETTOKEN_DIALOG_ID, and the login outcomes and onCancel remove the pending messages from
 * mHandler.
 */
package com.iflytek.ringdiyclient.cordova.plugin;

import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.phoneshow.cordova.plugin.BasePlugin;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.login.LoginTask;
import com.iflytek.utility.StringUtils;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class UserInfoPlugin extends BasePlugin {
    private static final String ACTION_GETTOKEN = "cdv_getToken";
    private static final String ACTION_ISLOGIN = "cdv_isLogin";

    /**
     * Kept so that onCancel, onTimeOut and onDestroy can cancel the login in progress.
     */
    private LoginTask mLoginManager;
    /**
     * Holds only the latest getToken request that needed a login, so a second such request
     * overwrites the first.
     */
    private CallbackContext mCallbackContext;

    private PluginHandler mHandler;

    /**
     * Carried as arg1 of the delayed message, and matched in onCancel against the WaitDialog's
     * dialogId and in onTimeOut against the given id.
     */
    private static final int GETTOKEN_DIALOG_ID = 1;

    @Override
    public String getFunctions() {
        return ACTION_GETTOKEN + "," + ACTION_ISLOGIN;
    }

    @Override
    public String getVersion() {
        return "1.0.1";
    }

    /**
     * A null config counts as not logged in.
     */
    public String isLogin() {

        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Returns true both when the token is answered at once and when a login has been started.
     * Otherwise it answers "not login" and returns false.
     */
    private boolean getToken(CallbackContext callbackContext)
            throws JSONException {
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        if (config != null && config.isLogin()) {
            String token = UserInfoHelper.getToken(cordova.getActivity());

            if (StringUtils.isNotBlank(token)) {
                callbackContext.success(token);
            } else {
                mCallbackContext = callbackContext;
                requestToken();
            }
            return true;
        } else {
            callbackContext.error("not login");
        }

        return false;
    }

    private void requestToken() {
        // getToken has already checked that the config is non-null before this call.
        AccountInfo account = SdkManager.getInstance().getConfigInfo()
                .getAccountInfo();
        if (account != null) {
            // A new silent LoginTask is created for each request.
            mLoginManager = new LoginTask();
            mLoginManager.silent = true;
            mLoginManager.login(cordova.getActivity(),
                    account.mAccType, account.mAccount, account.mNickName,
                    account.mHeadPicUrl, null, new OnLoginListener());
        } else if (mCallbackContext != null) {
            mCallbackContext.error("");
        }
    }

    private class OnLoginListener implements LoginTask.LoginCallback {
        @Override
        public void onStart() {
            // The handler is created lazily on the first login start and reused afterwards.
            if (mHandler == null) {
                mHandler = new PluginHandler();
            }
            // what 10 is the timeout message, arg1 carries the dialog id
            mHandler.sendMessageDelayed(mHandler.obtainMessage(10,
                    GETTOKEN_DIALOG_ID, 0), 15 * 1000);
        };

        @Override
        public void onSuccess(LoginResult loginResult, String otherParams) {
            if (mHandler != null) {
                // Removing every pending message stops the timeout from firing after the login has
                // already been answered.
                mHandler.removeCallbacksAndMessages(null);
            }
            // Answers only while the host activity is alive and not finishing, and otherwise
            // leaves the callback unanswered.
            if (null != cordova && null != cordova.getActivity()
                    && !cordova.getActivity().isFinishing()) {

                // Reads the token back from UserInfoHelper, so success depends on a token with a
                // future expiry having been stored for the current phone number.
                String token = UserInfoHelper.getToken(cordova.getActivity());
                if (StringUtils.isNotBlank(token) && mCallbackContext != null) {
                    mCallbackContext.success(token);
                } else {
                    mCallbackContext.error("");
                }
            }
        }

        @Override
        public void onFailed(LoginResult result) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
        }

        @Override
        public void onError() {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }

            // Besides the error reply, a network error also shows a short toast through the
            // application context.
            Toast.makeText(MyApplication.getInstance(),
                    R.string.network_exception_retry_later, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public boolean execute(String action, String args,
            CallbackContext callbackContext) throws JSONException {
        boolean result = false;
        if (ACTION_GETTOKEN.equals(action)) {
            result = getToken(callbackContext);
        } else if (ACTION_ISLOGIN.equals(action)) {
            // Answered synchronously from isLogin, with no login attempt.
            callbackContext.success(isLogin());
            result = true;
        } else {
            callBackError(callbackContext, action);
        }
        return result;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // The cast requires every dialog cancelled through this plugin to be a WaitDialog. Ids
        // other than GETTOKEN_DIALOG_ID are ignored.
        int id = ((WaitDialog) dialog).dialogId;
        switch (id) {
        case GETTOKEN_DIALOG_ID:
            if (mLoginManager != null) {
                mLoginManager.cancel();
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onTimeOut(int id) {
        switch (id) {
        case GETTOKEN_DIALOG_ID:
            if (mLoginManager != null) {
                mLoginManager.cancel();
            }
            if (mCallbackContext != null) {
                mCallbackContext.error("");
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a login still in progress. The pending callback is not answered here.
        if (mLoginManager != null) {
            mLoginManager.cancel();
            mLoginManager = null;
        }
    }
}
