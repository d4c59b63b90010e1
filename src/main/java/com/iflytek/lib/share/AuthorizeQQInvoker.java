/*
 * Logs in with QQ through the Tencent SDK and fetches the user's profile. authorize logs out any
 * valid session, so a fresh login always runs. The host activity must forward onActivityResult so
 * the SDK can deliver the login result. A successful login stores the token and openid on the
 * Tencent instance, which getUserInfo then needs to request the profile under the base class
 * timeout. BaseUiListener branches on its type string to route replies to either the authorize or
 * the user-info callbacks.
 */
package com.iflytek.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizeQQInvoker extends AuthorizeBaseInvoker {
	private Tencent mTencent;
	private IUiListener qqLoginListener = new BaseUiListener("login");
	
	public AuthorizeQQInvoker(Context context) {
		super(context);
		
	}
	
	@Override
	public void authorize() {
	   // mContext must be an Activity, because it is cast for login below.
	   mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
	   if (mTencent.isSessionValid()) { 
		   mTencent.logout(mContext);
		} 
	   mTencent.login((Activity) mContext, "all", qqLoginListener, true);
	  
		}
	public Tencent getTencent() {
		return mTencent;
		
	}

	
	
	@Override
	public void getUserInfo() {
		// Without a valid session from a prior authorize, the request fails immediately and no
		// timeout is posted.
		if (mTencent == null || !mTencent.isSessionValid() || mTencent.getQQToken()== null ) {
			getUserInfoFailed("qq");
			return;
		}
		UserInfo userInfo = new UserInfo(mContext, mTencent.getQQToken());
		userInfo.getUserInfo(new BaseUiListener("get_simple_userinfo"));
		if(mGetUserInfoListener !=null){
			mGetUserInfoListener.onGetUserInfoStart("qq");
		}
		// If no reply arrives within GETUSERINFO_TIMEOUT_TIME ms, the handler reports failure for
		// "qq"; a reply removes this message through getUserInfoSuccess or getUserInfoFailed.
		mMyHandler.sendMessageDelayed(Message.obtain(mMyHandler, GETUSERINFO_TIMEOUT_ID,"qq"), GETUSERINFO_TIMEOUT_TIME);
		
		
	}
	
	
	public  void logout() {
		// Replaces mTencent with a fresh instance from QQ_APP_ID and ends its session only if one
		// is valid.
		mTencent = Tencent.createInstance(ShareConstants.QQ_APP_ID,
				mContext.getApplicationContext());
		if (mTencent != null) {
			if (mTencent.isSessionValid()) {
				mTencent.logout(mContext);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(mTencent != null){
			mTencent = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// request code of the QQ login activity
		if (requestCode == 11101) {
			// Results go to qqLoginListener, the same listener authorize used, so they reach
			// doComplete with type "login".
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqLoginListener);
		}
		
	}
	
	/**
	 * mType selects the branch, "login" or "get_simple_userinfo", compared case-insensitively; any
	 * other type makes every callback a no-op.
	 */
	public class BaseUiListener implements IUiListener {
		public String mType;

		public BaseUiListener(String type) {
			mType = type;
		}

		@Override
		public void onComplete(Object response) {
			// A null response passes through the cast and is handled by the null checks in
			// doComplete.
			doComplete((JSONObject) response);
		}

		public void doComplete(JSONObject values) {
         if("login".equalsIgnoreCase(mType)){
        	 if (null != values) {
        		 try {
        			 // getString throws JSONException on a missing key, which the catch below
        			 // reports as an authorize error.
        			 String access_token = values.getString("access_token");
        			 String endDate = values.getString("expires_in");
        			 String openID = values.getString("openid");
        			 if (TextUtils.isEmpty(access_token) || TextUtils.isEmpty(endDate) || TextUtils.isEmpty(openID)) {
        				 if (mAuthorizeResultListener != null) {
    						mAuthorizeResultListener.onAuthorizeError("qq");
    					}
        				
        				 return;
					}
        			 
        			 // Storing the token and openid on mTencent is what lets getUserInfo pass its
        			 // session checks and lets the profile reply read them back.
        			 mTencent.setAccessToken(access_token, endDate);
        			 mTencent.setOpenId(openID);
        			 if (mAuthorizeResultListener != null) {
 						mAuthorizeResultListener.onAuthorizeComplete("qq");
        			 }
					} catch (JSONException e) {
						if (mAuthorizeResultListener != null) {
							mAuthorizeResultListener.onAuthorizeError("qq");
						}
						
					}
        		 
        	 }else {
        		 if (mAuthorizeResultListener != null) {
						mAuthorizeResultListener.onAuthorizeError("qq");
					}
				
			}
         }else if("get_simple_userinfo".equalsIgnoreCase(mType)){
        	
        	 if(values == null){
        		 getUserInfoFailed("qq");
        		 return;
        	 }
        		
        	try {
        		// Only ret == 0 is treated as success; any other value, or a missing "ret",
        		// reports failure.
        		int  ret=values.getInt("ret");
        		if (ret == 0) {
        			if(mTencent.getOpenId() == null || mTencent.getAccessToken() == null){
       				 getUserInfoFailed("qq");
       				 return;
       			 }else {
       				 // The nickname fills both name and nickname. Uid and access token come from
       				 // mTencent, not from the reply. A missing field fails the whole request.
       				 ShareAccountInfo info = new ShareAccountInfo();
       				 try{
       					 String name = values.getString("nickname");
       					 info.setName(name);
       					 info.setNickName(name);
       					 info.setHeadImageUrl(values.getString("figureurl_1"));
       					 info.setHeadLargeImageUrl(values.getString("figureurl_2"));
       					 info.setUid(mTencent.getOpenId());
       					 info.setAccessToken(mTencent.getAccessToken());
       					 getUserInfoSuccess("qq", info);
       				 }catch(JSONException e){
       					getUserInfoFailed("qq");
       					e.printStackTrace();
       				 }
						
       				 
       			 }
				} else {
					getUserInfoFailed("qq");
				}
        		
			} catch (JSONException e) {
				getUserInfoFailed("qq");
				
			}
        	
        	
         }

		}

		@Override
		public void onError(UiError e) {
			if("login".equalsIgnoreCase(mType)){
				if (mAuthorizeResultListener != null) {
					mAuthorizeResultListener.onAuthorizeError("qq");
				}
			}else if ("get_simple_userinfo".equalsIgnoreCase(mType)) {
				getUserInfoFailed("qq");
			}
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onWarning(int errCode){
			
		}
	}

	
	
}
