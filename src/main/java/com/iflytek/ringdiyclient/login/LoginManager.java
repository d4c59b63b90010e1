/*
 * Logs a user in over HTTP with an account type, account, profile fields and token, and on success
 * persists the returned account data plus the token into the app config. A single lazily created
 * instance keeps the context, listener, account type and token of the latest login call for the
 * response handler. That handler is an inner HttpRequestListener that switches to the context's UI
 * thread, so the context must be an Activity.
 */
package com.iflytek.ringdiyclient.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;
import com.iflytek.ringdiyclient.SplashActivity;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;

import java.io.IOException;

public class LoginManager {
	private String mAcctype;
	public static LoginManager mInstance;
	private BaseRequestHandler mRequestHandler = null;

	public static LoginManager getInstance() {
		if (mInstance == null) {
			mInstance = new LoginManager();
		}
		return mInstance;
	}

	/**
	 * Unlike binding, no argument is checked for null; each value is passed straight to the
	 * request.
	 */
	public void login(Context context, String acctype, String account, String nickName,
			String headUrl, String token, LoginListener listener) {
		mContext = context;
		mAcctype = acctype;
		LoginRequest request = new LoginRequest();
		request.setAccount(account);
		request.setAccType(acctype);
		request.setNickName(nickName);
		request.setHeadUrl(headUrl);
		// Kept so onLoginSuccess can save it as the login password.
		mToken = token;
		request.setToken(token);

		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		// Responses go to mLoginHttpRequestListener; the handler is kept for cancelLogin.
		mRequestHandler = invoker.execute(request, mLoginHttpRequestListener, request.getPostContent(), context);
		mListener = listener;
		if (mListener != null)
			mListener.onStart();
	}

	private Context mContext;
	private String mToken;

	private void onLoginSuccess(LoginResult result) {
		ConfigInfo config = App.getInstance().getConfig();
		config.setAutoLogin(true);
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		config.setLoginPwd(mToken);

		App.getInstance().setNewConfigFlag(true);
		try {
			// An IOException here is only logged, and the steps below still run.
			ConfigInfo.save(mContext, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.onSuccess(result, mAcctype);
		}

		// System messages are queried after each successful login unless the context is a
		// SplashActivity.
		if (!(mContext instanceof SplashActivity)) {
			SMSHelperService.querySystemMessage(mContext, config);
		}

		Intent i = new Intent("broadcast_login");
		mContext.sendBroadcast(i);
	}

	/**
	 * Cancels the pending request and drops the listener; an error arriving anyway still shows the
	 * toast if a context is set.
	 */
	public void cancelLogin() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mListener = null;
	}

	private LoginListener mListener;

	public interface LoginListener {
		public void onStart();

		public void onSuccess(LoginResult result, String acctype);

		public void onFailed(LoginResult result);

		public void onError();
	}

	private HttpRequestListener mLoginHttpRequestListener = new HttpRequestListener() {

		@Override
		public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
			// The error path does nothing when no login has set a context; the completion path
			// below has no such check.
			if (mContext != null) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mListener != null)
							mListener.onError();

						Toast.makeText(mContext, R.string.network_exception_retry_later,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A null result counts as a network error, a failed result goes to onFailed,
					// and only a success updates the config.
					if (result != null) {
						if (!result.requestSuccess()) {
							if (mListener != null)
								mListener.onFailed((LoginResult) result);
							return;
						} else {
							onLoginSuccess((LoginResult) result);
						}
					} else {
						if (mListener != null)
							mListener.onError();

						Toast.makeText(mContext, R.string.network_exception_retry_later,
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};
}
