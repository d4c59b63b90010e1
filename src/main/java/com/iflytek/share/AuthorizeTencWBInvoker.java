/*
 * Wraps the weibo OAuth v2 SDK for authorization, stored-token lookup, user-profile fetch and
 * unbinding, on top of the shared invoker base. Authorization opens the SDK's web view activity
 * for a result. Profile fetching arms a timeout message on the inherited handler, signals the
 * start listener, then loads storage and calls the API on a background thread before reporting
 * success or failure under the key "tencent_weibo".
 */
package com.iflytek.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.iflytek.lib.share.AuthorizeBaseInvoker;
import com.iflytek.lib.share.ShareAccountInfo;
import com.iflytek.ringdiyclient.helper.JsonParserHelper;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.oauthv2.OAuthV2;
import com.tencent.weibo.webview.OAuthV2AuthorizeWebView;

public class AuthorizeTencWBInvoker extends AuthorizeBaseInvoker {

    public AuthorizeTencWBInvoker(Context mContext){
        super(mContext);
    }

    // 腾讯微博授权
    public void authorizeTencentWeibo() {
        OAuthV2 oAuth = new OAuthV2(ShareConstants.TENCENT_REDIRECT_URL);
        oAuth.setClientId(ShareConstants.TENCENT_APP_KEY);
        oAuth.setClientSecret(ShareConstants.TENCENT_APP_SECRET);

        // mContext must be an Activity, because the result comes back to it through
        // onActivityResult with request code 1.
        Intent intent = new Intent(mContext, OAuthV2AuthorizeWebView.class);
        intent.putExtra("oauth", oAuth);
        ((Activity) mContext)
                .startActivityForResult(intent, 1);
    }

    public OAuthV2 getTencentOAuth(){
        TencentWeibo twb = new TencentWeibo();
        // Returns null when no stored account could be loaded.
        if (!twb.loadStorage(mContext)) {
            return null;
        } else {
           return twb.getTencentWeiboUserInfo().getOAuth();
        }
    }


    // 获取腾讯微博用户信息
    public void getTencentUserInfo() {
        // The timeout message (what 1, object "tencent_weibo") is queued after
        // GETUSERINFO_TIMEOUT_TIME, before the worker thread starts.
        mMyHandler
                .sendMessageDelayed(
                        Message.obtain(mMyHandler, 1, "tencent_weibo"),
                        GETUSERINFO_TIMEOUT_TIME);
        mGetUserInfoListener.onGetUserInfoStart("tencent_weibo");
        new Thread(new Runnable() {

            @Override
            public void run() {
                TencentWeibo twb = new TencentWeibo();
                if (!twb.loadStorage(mContext)) {
                    getUserInfoFailed("tencent_weibo");
                } else {
                    String result = twb.getUserInfo(mContext);
                    ShareAccountInfo info = new ShareAccountInfo();
                    // Each profile field is read from the "data" object of the response: name,
                    // nick, head and openid, with head used for both image sizes and openid as the
                    // uid.
                    info.setName(JsonParserHelper.getValueFromJson(
                            JsonParserHelper.getValueFromJson(result, "data"),
                            "name"));
                    info.setNickName(JsonParserHelper.getValueFromJson(
                            JsonParserHelper.getValueFromJson(result, "data"),
                            "nick"));
                    String head = JsonParserHelper.getValueFromJson(
                            JsonParserHelper.getValueFromJson(result, "data"),
                            "head");
                    info.setHeadImageUrl(head);
                    info.setHeadLargeImageUrl(head);
                    info.setUid(JsonParserHelper.getValueFromJson(
                            JsonParserHelper.getValueFromJson(result, "data"),
                            "openid"));
                    // The access token comes from the stored OAuth object, not from the profile
                    // response.
                    com.tencent.weibo.oauthv2.OAuthV2 oauth = twb
                            .getTencentWeiboUserInfo().getOAuth();
                    info.setAccessToken(oauth.getAccessToken());
                    getUserInfoSuccess("tencent_weibo", info);
                }
            }
        }).start();
    }

    // 清除腾讯微博绑定信息
    public void clearTencentWeiboBindInfo() {
        new TencentWeibo().clearTencentWeiboUserInfo(mContext);
    }

}
