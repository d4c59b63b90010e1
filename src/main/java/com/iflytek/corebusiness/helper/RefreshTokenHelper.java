/*
 * Checks that UserMgr has a phone number and hands it, with the caller's listener, to
 * QueryUserHelper.startQueryByPhone; the listener's callbacks come from that query.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 令牌过期后重新取得令牌：按当前用户的手机号重新查询用户，查询结果里的新令牌由
 * QueryUserHelper 保存（并发出"tokeninfo_change"）。同时发起的多次刷新合并为一次查询。
 */
public class RefreshTokenHelper {

    /**
     * 当前用户没有手机号，无法刷新
     */
    public static final int ERROR_NO_PHONE = -10;

    /**
     * Created eagerly when the class loads.
     */
    private static final RefreshTokenHelper sInstance = new RefreshTokenHelper();

    private RefreshTokenHelper() {
    }

    public static RefreshTokenHelper getInstance() {
        return sInstance;
    }

    public void start(Context context, OnRequestListener<BaseResult> listener) {
        String phone = UserMgr.getInstance().getPhoneNumber();
        // Without a phone number the failure is reported synchronously, before start returns, and
        // no request is sent.
        if (phone == null || phone.isEmpty()) {
            if (listener != null) {
                listener.onRequestFailed(ERROR_NO_PHONE, "no phone number");
            }
            return;
        }
        QueryUserHelper.getInstance().startQueryByPhone(context, phone, listener, false);
    }
}
