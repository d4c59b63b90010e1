/*
 * Base class for the per-platform login helpers. Subclasses override authorize, getUserInfo and
 * onActivityResult, and report results through the two listener interfaces. A user-info request
 * posts a delayed timeout message to MyHandler. getUserInfoSuccess and getUserInfoFailed remove
 * that message before notifying. If the timer fires first, the handler reports failure with the
 * action string carried in the message. cancelBind and onDestroy drop pending messages; after
 * onDestroy mMyHandler is null, so subclass getUserInfo calls that post to it expect onDestroy not
 * to have run yet.
 */
package com.iflytek.lib.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class AuthorizeBaseInvoker {
	public Context mContext;
	/**
	 * Default is 20 000 ms. The value is read only when a timeout message is posted, so changing
	 * it affects later requests, not one already pending.
	 */
	public long GETUSERINFO_TIMEOUT_TIME = 20 * 1000;
	public static final int GETUSERINFO_TIMEOUT_ID = 1;
	public GetUserInfoListener mGetUserInfoListener;
	public MyHandler mMyHandler;
	public AuthorizeResultListener mAuthorizeResultListener;

	public interface GetUserInfoListener {
		 void onGetUserInfoStart(String action);
		 void onGetUserInfoSuccess(ShareAccountInfo info, String action);
		 void onGetUserInfoFailed(String action);
	}
	
	public interface AuthorizeResultListener{
		 void onAuthorizeComplete(String action);
		 void onAuthorizeError(String action);
	}
	

	public AuthorizeBaseInvoker(Context context) {
		mContext = context;
		mMyHandler = new MyHandler(this);
	}

	/**
	 * Holds the invoker weakly, so a pending timeout message does not keep the invoker and its
	 * Context alive.
	 */
	public static class MyHandler extends Handler {
		private WeakReference<AuthorizeBaseInvoker> weakRef;

		public MyHandler(AuthorizeBaseInvoker authorizeBaseInvoker) {
			weakRef = new WeakReference<AuthorizeBaseInvoker>(authorizeBaseInvoker);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the invoker has already been collected, the timeout is dropped and no listener is
			// called.
			if (weakRef == null || weakRef.get() == null) {
				return;
			}
			switch (msg.what) {
			case GETUSERINFO_TIMEOUT_ID:
				// The message carries the platform action string, for example "qq", which is
				// passed on to onGetUserInfoFailed.
				String action = (String) msg.obj;
				weakRef.get().getUserInfoFailed(action);
				break;
			}
		}
		
	}

	
	/**
	 * Removes any pending timeout and detaches the listener, so results arriving afterwards reach
	 * no caller.
	 */
	public void cancelBind(){
		if(mMyHandler != null){
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
		mGetUserInfoListener = null;
	}


	public void setGetUserInfoTimeOutTime(long time) {
		GETUSERINFO_TIMEOUT_TIME = time;
	}


	public void setGetUserInfoListener(GetUserInfoListener listener) {
		mGetUserInfoListener = listener;
	}
	
	public void setAuthorizeResultListener(AuthorizeResultListener authorizeResultListener){
		mAuthorizeResultListener = authorizeResultListener;
		
	}
	
	public void authorize(){
		
	}
	public void getUserInfo(){
		
	}
	
	
	/**
	 * The timeout is removed first, so the timer cannot report a second failure for the same
	 * request.
	 */
	public void getUserInfoFailed(String action){
		if (mMyHandler != null) {
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
     if(mGetUserInfoListener != null){
    	 mGetUserInfoListener.onGetUserInfoFailed(action);
     }
	}
	
	public void getUserInfoSuccess(String action,ShareAccountInfo info){
		if (mMyHandler != null) {
			mMyHandler.removeMessages(GETUSERINFO_TIMEOUT_ID);
		}
		if(mGetUserInfoListener != null){
   	       mGetUserInfoListener.onGetUserInfoSuccess(info,action);
        }
	}
	
	public void onNewIntent(Intent intent) {
	}
	
	public void onDestroy() {
		if (mMyHandler != null) {
			// A null token removes every callback and message, not only the timeout.
			mMyHandler.removeCallbacksAndMessages(null);
			mMyHandler = null;
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode,Intent data){
		
	}
	
	
}
