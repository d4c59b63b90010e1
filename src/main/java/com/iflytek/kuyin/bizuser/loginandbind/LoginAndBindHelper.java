/*
 * Builds the protobuf requests for the SMS code, login, bind and unbind, and enqueues them through
 * KuYinRequestAPI. Each request carries the common base parameters from ApiBaseRequestParams. One
 * handle is kept per kind of request, and each start method cancels that kind's pending request
 * first. A new request therefore replaces an older one of the same kind, while different kinds can
 * run side by side.
 */
package com.iflytek.kuyin.bizuser.loginandbind;

import android.text.TextUtils;

import com.iflytek.corebusiness.request.account.AccountBindParams;
import com.iflytek.corebusiness.request.account.GetRandomCodeParams;
import com.iflytek.corebusiness.request.account.LoginParams;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizuser.loginandbind.request.AccountUnbindParams;
import com.iflytek.kuyin.service.entity.AccountBindRequestProtobuf.AccountBindRequest;
import com.iflytek.kuyin.service.entity.AccountUnbindRequestProtobuf.AccountUnbindRequest;
import com.iflytek.kuyin.service.entity.GetRandomCodeRequestProtobuf.GetRandomCodeRequest;
import com.iflytek.kuyin.service.entity.LoginRequestProtobuf.LoginRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 登录、绑定的接口：短信验证码（GetRandomCodeRequest），登录（LoginRequest），绑定（AccountBindRequest），
 * 解绑（AccountUnbindRequest）。手机号登录、绑定时 accname 是短信验证码，作为 chktk 发送。
 */
public class LoginAndBindHelper {

    /**
     * Handles to the latest enqueued request of each kind. A handle is null when none was started
     * or after a cancel, and it stays set after the request completes until the next start or
     * cancel.
     */
    private BaseRequest mRandomCodeRequest;
    private BaseRequest mLoginRequest;
    private BaseRequest mBindRequest;
    private BaseRequest mUnbindRequest;

    public void getRandomCode(String caller, OnRequestListener<BaseResult> listener) {
        // For example, tapping get-code twice cancels the first request, so only the second stays
        // tracked.
        cancelGetRandomCode();
        GetRandomCodeRequest.Builder builder = GetRandomCodeRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // The phone number the SMS code is sent to.
        builder.setPno(caller);
        mRandomCodeRequest = KuYinRequestAPI.getInstance().request(new GetRandomCodeParams(builder.build()))
                .enqueue(listener, null);
    }

    public void cancelGetRandomCode() {
        if (mRandomCodeRequest != null) {
            mRandomCodeRequest.cancel();
            mRandomCodeRequest = null;
        }
    }

    public void login(String acctp, String acc, String nick, String head, boolean flag, String accname,
                      OnRequestListener listener) {
        cancelLogin();
        LoginRequest.Builder builder = LoginRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(acctp);
        builder.setAcc(acc);
        // An empty or null accname sends no chktk. A social login, with null accname, sends only
        // acctp and acc; a phone login sends its SMS code as chktk.
        if (!TextUtils.isEmpty(accname)) {
            builder.setChktk(accname);
        }
        mLoginRequest = KuYinRequestAPI.getInstance().request(new LoginParams(builder.build()))
                .enqueue(listener, null);
    }

    public void cancelLogin() {
        if (mLoginRequest != null) {
            mLoginRequest.cancel();
            // Nulling the handle makes a second cancel do nothing.
            mLoginRequest = null;
        }
    }

    public void bind(String acctp, String acc, boolean flag, String nick, String head, String accname,
                     OnBindRequestListener listener) {
        cancelBind();
        AccountBindRequest.Builder builder = AccountBindRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(acctp);
        builder.setAcc(acc);
        // Same rule as login: the SMS code goes in chktk only when it is non-empty.
        if (!TextUtils.isEmpty(accname)) {
            builder.setChktk(accname);
        }
        mBindRequest = KuYinRequestAPI.getInstance().request(new AccountBindParams(builder.build()))
                .enqueue(listener, null);
    }

    public void cancelBind() {
        if (mBindRequest != null) {
            mBindRequest.cancel();
            mBindRequest = null;
        }
    }

    public void unBind(String acctp, String acc, OnRequestListener<BaseResult> listener) {
        cancelUnbind();
        AccountUnbindRequest.Builder builder = AccountUnbindRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setAcctp(acctp);
        // With an empty acc, the unbind request names only the account type.
        if (!TextUtils.isEmpty(acc)) {
            builder.setAcc(acc);
        }
        mUnbindRequest = KuYinRequestAPI.getInstance().request(new AccountUnbindParams(builder.build()))
                .enqueue(listener, null);
    }

    public void cancelUnbind() {
        if (mUnbindRequest != null) {
            mUnbindRequest.cancel();
            mUnbindRequest = null;
        }
    }
}
