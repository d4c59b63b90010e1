/*
 * Authorizes with Sina Weibo through the IWBAPI that ShareAccountConfig.initWeibo registers, and
 * builds account details from the saved token rather than from a network call. authorize and
 * onActivityResult do nothing if initWeibo has not run, and the activity result must be forwarded
 * for AuthListener to be called. A valid token is persisted with AccessTokenKeeper, which
 * getUserInfo reads back synchronously.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;

public class AuthorizeSinaWBInvoker extends AuthorizeBaseInvoker  {

	
	private Oauth2AccessToken mAccessToken;
	
	public AuthorizeSinaWBInvoker(Context context) {
		super(context);
	}
	
	public void clearSinaWeiboBindInfo(){
	}

	@Override
	public void authorize() {
		IWBAPI iWBAPI = ShareAccountConfig.getIWBAPI();
		if(iWBAPI != null){
			iWBAPI.authorize((Activity) mContext, new AuthListener());
		}
	}

	public class AuthListener implements WbAuthListener {
		private AuthListener() {
		}

		/**
		 * These callbacks call mAuthorizeResultListener without a null check, so
		 * setAuthorizeResultListener must be called before authorize.
		 */
		public void onComplete(Oauth2AccessToken token) {
			mAccessToken = token;
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(mContext,mAccessToken);
				mAuthorizeResultListener.onAuthorizeComplete("sina_weibo");
			} else {
				mAuthorizeResultListener.onAuthorizeError("sina_weibo");
			}
		}

		public void onCancel() {
			
		}

		public void onError(UiError e) {
			mAuthorizeResultListener.onAuthorizeError("sina_weibo");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		IWBAPI iWBAPI = ShareAccountConfig.getIWBAPI();
		if(iWBAPI != null){
			iWBAPI.authorizeCallback((Activity) mContext,requestCode, resultCode, data);
		}
		
	}

	public void logout(){
		AccessTokenKeeper.clear(mContext.getApplicationContext());
		// Clears the persisted token and replaces the in-memory one with an empty token.
		mAccessToken  =  new Oauth2AccessToken();
	}
	
	@Override
	public void getUserInfo() {
		if (mGetUserInfoListener != null) {
			mGetUserInfoListener.onGetUserInfoStart("sina_weibo");
		}
		// The what value 1 equals GETUSERINFO_TIMEOUT_ID. Both outcomes below are synchronous and
		// remove this message before returning.
		mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler, 1,"sina_weibo"),GETUSERINFO_TIMEOUT_TIME);
		mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		// A missing or empty stored token counts as not authorized and reports failure.
		if (mAccessToken == null || TextUtils.isEmpty(mAccessToken.getAccessToken())) {
			getUserInfoFailed("sina_weibo");
			return;
		}
		ShareAccountInfo info = new ShareAccountInfo();
		info.setUid(mAccessToken.getUid());
		info.setNickName(mAccessToken.getScreenName());
		info.setAccessToken(mAccessToken.getAccessToken());
		getUserInfoSuccess("sina_weibo", info);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
