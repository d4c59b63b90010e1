/*
 * Builds a phone-type login request carrying only the account and the shared base parameters,
 * sends it through KuYinRequestAPI, and relays the callback to the caller's listener; on a usable
 * reply it first stores the user and token through UserMgr.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.account.LoginParams;
import com.iflytek.corebusiness.request.account.LoginResult;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf.LoginRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * Phone-number login without a verification code (the debug login screen). Sends the same login
 * request as the login page; a successful reply is saved as the current user before the listener
 * is told.
 */
public class LoginHelper {

    /** Phone account type, as in the login page's request. */
    private static final String ACCOUNT_TYPE_PHONE = "1";

    /**
     * Created on the first getInstance call under the class lock; the helper keeps no per-login
     * state, so calls do not interact.
     */
    private static LoginHelper sInstance;

    public static synchronized LoginHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LoginHelper();
        }
        return sInstance;
    }

    public void login(final Context context, String phone, final OnRequestListener<BaseResult> listener) {
        LoginRequest.Builder builder = LoginRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(ACCOUNT_TYPE_PHONE);
        builder.setAcc(phone);
        KuYinRequestAPI.getInstance().request(new LoginParams(builder.build())).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // The user check keeps a success reply that has no user from being stored; any
                // other reply stores nothing.
                if (result instanceof LoginResult && result.requestSuccess()
                        && ((LoginResult) result).user != null) {
                    LoginResult res = (LoginResult) result;
                    UserMgr.getInstance().saveUserInfo(context, res.user, true);
                    UserMgr.getInstance().saveTokenResult(context, res.tokenResult, true);
                }
                // The listener receives every reply, failed or not, so it must check
                // requestSuccess itself; listener may be null.
                if (listener != null) {
                    listener.onResponse(result);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                // Request failures are passed on with nothing stored.
                if (listener != null) {
                    listener.onRequestFailed(errorCode, errorMsg);
                }
            }
        }, null);
    }
}
