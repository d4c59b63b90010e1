/*
 * bind stores the context, account type and callback, sends a BindRequest, and posts both the
 * completion and the error callback to the main looper, where onResult decides the outcome.
 * mRequestHandler doubles as the in-flight marker: onResult acts only while it is set, and cancel
 * clears it together with the callback. One helper tracks one bind at a time, since a new call
 * overwrites the stored fields.
 */
package com.iflytek.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.bindaccount.BindRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.SettingsActivity;

import java.io.IOException;

/**
 * 把另一个帐号绑定到已登录的用户：成功时用回复里的帐号和业务信息更新配置并发出登录广播，结果在主线程回调。
 */
public class LoginBindHelper {

	private Context mContext;
	private String mAcctype;
	private BindCallback mCallback;
	private BaseRequestHandler mRequestHandler;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface BindCallback {
		void onStart();

		/** who is the account type that was bound. */
		void onSuccess(String who);

		/** The server refused the bind. */
		void onFailed(LoginResult result);

		/** The request itself failed (network or no reply). */
		void onError();
	}

	/**
	 * @param bindtype {@link BindRequest#BINDTYPE_SUGGEST}, or {@link BindRequest#BINDTYPE_FORCE} once the user
	 *                 confirmed taking the account over
	 */
	public void bind(Context context, String userId, String token, String acctype, String account, String nickName,
			String picUrl, String bindtype, BindCallback callback) {
		mContext = context;
		mAcctype = acctype;
		mCallback = callback;
		BindRequest request = new BindRequest(userId, token, acctype, account, nickName, picUrl, bindtype);
		// Both listener paths hop to the main thread, so onResult and the callbacks never run on
		// the network thread.
		mRequestHandler = HttpRequestInvoker.execute(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, int requestType) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestType, String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onResult(null);
					}
				});
			}
		}, request.getPostContent(), context);
		// onStart comes after the request has been handed off, not before it.
		if (mCallback != null) {
			mCallback.onStart();
		}
	}

	private void onResult(BaseResult result) {
		// A result arriving after onResult has already run is ignored the same way, because the
		// field is cleared just below.
		if (mRequestHandler == null) {
			// cancelled
			return;
		}
		mRequestHandler = null;
		BindCallback callback = mCallback;
		// A null result (request error) or a reply of another type counts as an error, not as a
		// refusal.
		if (!(result instanceof LoginResult)) {
			if (callback != null) {
				callback.onError();
			}
		} else if (!result.requestSuccess()) {
			if (callback != null) {
				callback.onFailed((LoginResult) result);
			}
		} else {
			LoginResult loginResult = (LoginResult) result;
			ConfigInfo config = AppSession.getInstance().getConfigInfo();
			// The bind reply replaces the session's business and account info before the config is
			// saved.
			config.setUserBussnessInfo(loginResult.getUserBussnessInfo());
			config.setAccountInfo(loginResult.getAccountInfo());
			// A failed save is only logged; the session keeps the account.
			try {
				ConfigInfo.save(config);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (callback != null) {
				callback.onSuccess(mAcctype);
			}
			// The login broadcast follows onSuccess and is sent whether or not a callback was
			// given.
			mContext.sendBroadcast(new Intent(SettingsActivity.loginAction));
		}
	}

	/** Drops the pending request; no callback follows. */
	public void cancel() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mCallback = null;
	}
}
