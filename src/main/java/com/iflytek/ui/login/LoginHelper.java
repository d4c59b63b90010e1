/*
 * login sends a LoginRequest and posts the outcome to the main looper. Success goes through
 * onLoginSuccess, which updates and saves the session config, records the auto-login result when
 * asked, calls the listener and broadcasts the login. LoginListener folds both refusals and
 * transport errors into onFailed. cancelLogin cancels the request and sets mCancelled, which the
 * completion path checks.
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
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SettingsActivity;

import java.io.IOException;

/**
 * 用帐号登录服务器：成功时把帐号和业务信息存进配置并发出登录广播。
 * autoLogin 为 true 时是启动时用已保存的帐号自动登录，结果记为本次启动的自动登录结果。
 */
public class LoginHelper {

	/** The login replays the saved account at start-up. */
	public boolean autoLogin;

	private Context mContext;
	private String mToken;
	private LoginListener mListener;
	private BaseRequestHandler mRequestHandler;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by cancelLogin and reset by each login; only the completion path reads it.
	 */
	private boolean mCancelled;

	public interface LoginListener {
		void onSuccess(LoginResult result, String acctype);

		/** result is null when the request itself failed. */
		void onFailed(LoginResult result);
	}

	public void login(Context context, String acctype, String account, String nickName, String headUrl,
			String token, LoginListener listener) {
		// The application context is preferred when available; it is kept for the request and the
		// later broadcast.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mToken = token;
		mListener = listener;
		mCancelled = false;
		final String accType = acctype;
		LoginRequest request = new LoginRequest();
		request.setAccount(account);
		request.setAccType(acctype);
		request.setNickName(nickName);
		request.setHeadUrl(headUrl);
		request.setToken(token);
		mRequestHandler = HttpRequestInvoker.execute(request, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(final BaseResult result, int requestType) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Cleared first, so a later cancelLogin does not try to cancel a finished
						// request.
						mRequestHandler = null;
						if (mCancelled) {
							return;
						}
						if (result instanceof LoginResult && result.requestSuccess()) {
							onLoginSuccess((LoginResult) result, accType);
						} else if (mListener != null) {
							// A reply of another type or a null result is reported as
							// onFailed(null); a refused LoginResult is passed on.
							mListener.onFailed(result instanceof LoginResult ? (LoginResult) result : null);
						}
					}
				});
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestType, String msg) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mRequestHandler = null;
						// This path does not read mCancelled; after cancelLogin the listener is
						// null, so nothing is reported.
						if (mListener != null) {
							mListener.onFailed(null);
						}
					}
				});
			}
		}, request.getPostContent(), mContext);
	}

	private void onLoginSuccess(LoginResult result, String acctype) {
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		// A null token leaves the token already in the config in place.
		if (mToken != null) {
			config.token = mToken;
		}
		// A failed save is only logged; the session keeps the account.
		try {
			ConfigInfo.save(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Only auto-logins leave their result on the application.
		if (autoLogin) {
			MyApplication application = MyApplication.getInstance();
			if (application != null) {
				application.mAutoLoginResult = result;
			}
		}
		if (mListener != null) {
			mListener.onSuccess(result, acctype);
		}
		// The broadcast goes out after the listener has been told.
		mContext.sendBroadcast(new Intent(SettingsActivity.loginAction));
	}

	public void cancelLogin() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mListener = null;
		mCancelled = true;
	}
}
