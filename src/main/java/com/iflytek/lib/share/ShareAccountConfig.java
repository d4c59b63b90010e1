/*
 * Static setup that the app calls before using the invokers. initWeibo stores the Weibo keys in
 * ShareConstants and registers the shared IWBAPI that AuthorizeSinaWBInvoker reads through
 * getIWBAPI. initQQWX stores the QQ and WeChat ids and registers the WeChat app id. The SDK init
 * callbacks are empty, so an initialisation failure is not reported.
 */
package com.iflytek.lib.share;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class ShareAccountConfig {
	/**
	 * Stays null until initWeibo runs; the Weibo invoker skips authorize and onActivityResult
	 * while it is null.
	 */
	private static IWBAPI iWBAPI ;
	public static void initWeibo(Context context,String appKey, String appSecret,String redirectUrl ){
		ShareConstants.initSinaWeiboConfig(appKey,appSecret, redirectUrl);
		AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl,ShareConstants.SINA_SCOPE);
		iWBAPI = WBAPIFactory.createWBAPI(context);
		iWBAPI.registerApp(context, authInfo, new SdkListener() {
			@Override
			public void onInitSuccess() {
				
			}
			@Override
			public void onInitFailure(Exception e) {
				
			}
		});
	}
	public static void initQQWX(Context context,String qqAppID,String wxAppID ){
		ShareConstants.initQQConfig(qqAppID);
		Tencent.setIsPermissionGranted(true);
		// The WeChat key is stored as null; only the app id is supplied here.
		ShareConstants.initWeixinConfig(wxAppID,null);
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppID, false);
        iwxapi.registerApp(wxAppID);
	}
	
	public static IWBAPI getIWBAPI (){
		return iWBAPI;
	}

}
