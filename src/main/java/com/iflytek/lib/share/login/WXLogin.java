/*
 * Starts a WeChat authorization through the WeChat open SDK and hands the returned code to a
 * listener. The constructor registers a receiver for the WX_AUTHORIZE broadcast, whose sender must
 * put the code in the WX_CODE extra. The receiver unregisters itself after the first non-empty
 * code, and onDestroy unregisters it if none came, so each instance delivers at most one result.
 */
package com.iflytek.lib.share.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.lib.share.R;
import com.iflytek.lib.share.ShareConstants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXLogin {
    /**
     * Lowest supported API level of the installed app that startLogin accepts before sending the
     * request.
     */
    public final static int WX_TIMELINE_SUPPORTED_VERSION = 0x22000001;
    public final static String WX_AUTHORIZE = "wx_authorize";
    public final static String WX_CODE = "wx_code";

    public interface OnWxLoginListener {
        void onWxLoginResult(String wxCode);
    }

    private Context mContext;
    private OnWxLoginListener mListener;
    private WXLoginReceiver mWxLoginReceiver;

    public WXLogin(Context context, OnWxLoginListener listener) {
        mContext = context;
        registerBroadCast();
        mListener = listener;
    }

    private void registerBroadCast() {
        mWxLoginReceiver = new WXLoginReceiver();
        IntentFilter filter = new IntentFilter(WX_AUTHORIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a runtime receiver must state whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            mContext.registerReceiver(mWxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mWxLoginReceiver, filter);
        }
    }

    private void toast(int hintResId) {
        Toast.makeText(mContext, hintResId, Toast.LENGTH_LONG).show();
    }

    private void unRegisterBroadCast() {
        // The null check makes onDestroy a no-op after the receiver has already unregistered
        // itself, avoiding a second unregisterReceiver call.
        if (null != mWxLoginReceiver) {
            mContext.unregisterReceiver(mWxLoginReceiver);
            mWxLoginReceiver = null;
        }
    }

    public void onDestroy() {
        unRegisterBroadCast();
    }

    public void startLogin() {
        if (null == mContext){
            return;
        }
        String appId = ShareConstants.WEIXIN_APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);

        // Each failed check shows a long toast and returns without sending, so the listener is not
        // called.
        if (!api.isWXAppInstalled()) {
            toast(R.string.share_weixin_uninstall);
            return;
        }
        if (api.getWXAppSupportAPI() < WX_TIMELINE_SUPPORTED_VERSION) {
            toast(R.string.share_weixin_version_limit);
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo";
        api.sendReq(req);
    }

    public class WXLoginReceiver extends BroadcastReceiver {

        private WXLoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String code = intent.getStringExtra(WX_CODE);

            if (!TextUtils.isEmpty(code)) {
                // An empty or missing code leaves the receiver registered, so a later broadcast
                // can still deliver one.
                unRegisterBroadCast();

                if (null != mListener) {
                    mListener.onWxLoginResult(code);
                }
            }
        }
    }

}
