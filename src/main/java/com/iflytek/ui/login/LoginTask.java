/*
 * login first checks whether a different account is logged in; if so and needConfirm is set, a
 * ConfirmDialog asks, and sendLogin runs only on confirmation. sendLogin stores the context, type,
 * token and callback, sends the LoginRequest and posts its result to the main looper, where
 * onResult splits it into onError, onFailed or onLoginSuccess. mRequestHandler marks the request
 * in flight, so a result after cancel, or a second one, is ignored. onLoginSuccess updates the
 * session config and the web pages' token, saves, reports and broadcasts.
 */
package com.iflytek.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.http.protocol.login.LoginRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.SettingsActivity;

import java.io.IOException;

/**
 * 一次登录：发登录请求，成功时把帐号和业务信息存进配置并发出登录广播，结果在主线程回调。
 * 已登录另一个帐号时，needConfirm 为 true 先请用户确认再换帐号；silent 的登录只刷新本帐号的会话，不发登录广播。
 */
public class LoginTask {

	/** Ask the user before the login replaces another logged-in account. */
	public boolean needConfirm = true;

	/** A background re-login of the same account: no login broadcast goes out. */
	public boolean silent = false;

	private Context mContext;
	private String mAcctype;
	private String mToken;
	private LoginCallback mCallback;
	private BaseRequestHandler mRequestHandler;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public interface LoginCallback {
		void onStart();

		void onSuccess(LoginResult result, String acctype);

		/** The server refused the login. */
		void onFailed(LoginResult result);

		/** The request itself failed (network or no reply). */
		void onError();
	}

	/** The same login as {@link #login}. */
	public void execute(Context context, String acctype, String account, String nickName, String headUrl,
			String token, LoginCallback callback) {
		login(context, acctype, account, nickName, headUrl, token, callback);
	}

	public void login(final Context context, final String acctype, final String account, final String nickName,
			final String headUrl, final String token, final LoginCallback callback) {
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		// Only a logged-in config yields a current account; otherwise the login goes straight out.
		AccountInfo current = config != null && config.isLogin() ? config.getAccountInfo() : null;
		// The account match ignores case, so "Abc" over a logged-in "abc" needs no confirmation; a
		// current account without mAccount never asks either.
		if (needConfirm && current != null && current.mAccount != null && !current.mAccount.equalsIgnoreCase(account)) {
			ConfirmDialog dialog = new ConfirmDialog(context, context.getString(R.string.app_name),
					context.getString(R.string.login_switch_account_confirm));
			dialog.listener = new ConfirmDialog.ConfirmCallback() {
				@Override
				public void onRelogin() {
					// Confirming sends the login with the arguments captured when login was
					// called.
					sendLogin(context, acctype, account, nickName, headUrl, token, callback);
				}

				// Dismissing the dialog ends the attempt silently: no request is sent and the
				// callback hears nothing, not even onStart.
				@Override
				public void onCancelled() {
				}
			};
			dialog.show();
			return;
		}
		sendLogin(context, acctype, account, nickName, headUrl, token, callback);
	}

	private void sendLogin(Context context, String acctype, String account, String nickName, String headUrl,
			String token, LoginCallback callback) {
		// These fields belong to the latest sendLogin; a second login overwrites them while the
		// first may still be running.
		mContext = context;
		mAcctype = acctype;
		mToken = token;
		mCallback = callback;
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
		// onStart fires after the request is handed off, and on the dialog path only once the user
		// confirms.
		if (mCallback != null) {
			mCallback.onStart();
		}
	}

	private void onResult(BaseResult result) {
		if (mRequestHandler == null) {
			// cancelled
			return;
		}
		mRequestHandler = null;
		LoginCallback callback = mCallback;
		// A null result from the error path or a reply of another type is an error; a LoginResult
		// that reports failure is a refusal.
		if (!(result instanceof LoginResult)) {
			if (callback != null) {
				callback.onError();
			}
		} else if (!result.requestSuccess()) {
			if (callback != null) {
				callback.onFailed((LoginResult) result);
			}
		} else {
			onLoginSuccess((LoginResult) result, callback);
		}
	}

	private void onLoginSuccess(LoginResult result, LoginCallback callback) {
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		// The sign-in's business and account info replace the session's before anything else is
		// stored.
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		// The account's colour-ring and DIY states are those of the sign-in's user info.
		UserInfo user = result.getUserBussnessInfo() != null ? result.getUserBussnessInfo().getUserInfo() : null;
		if (user != null) {
			config.setUserRingStatus2(user.getRingStatus(), true);
			config.setUserDIYRingStatus2(user.getDiyRingStatus(), true, mContext);
		}
		// An empty or null token keeps the token already in the config.
		if (!TextUtils.isEmpty(mToken)) {
			config.token = mToken;
		}
		// The web pages' token of this sign-in and its expiry (cdv_getToken, onLogin).
		AccountInfo account = result.getAccountInfo();
		// Without account info, the web token and expiry are not touched here.
		if (account != null) {
			UserInfoHelper.saveToken(mContext, account.mH5Token);
			UserInfoHelper.saveExpireTime(mContext, account.mExpireTime);
		}
		// A failed save is only logged; the session keeps the account.
		try {
			ConfigInfo.save(config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (callback != null) {
			callback.onSuccess(result, mAcctype);
		}
		// Silent logins and a missing context skip the broadcast; the config is saved and the
		// callback told either way.
		if (!silent && mContext != null) {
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
