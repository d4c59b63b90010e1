/*
 * Binds an extra account to the current user over HTTP and, on success, stores the returned
 * account and business info in the app config. A single lazily created instance holds the context,
 * listener and account type of the latest bind call, so a new call replaces the values of the
 * previous one. Network callbacks cast that context to Activity and switch to its UI thread before
 * notifying the listener; on errors they also show a retry toast.
 */
package com.iflytek.ringdiyclient.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.bindaccount.BindRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;

import java.io.IOException;

public class BindManager implements HttpRequestListener {

	public static LoginManager mInstance;
	private BaseRequestHandler mRequestHandler = null;
	private static BindManager mBindManager;

	public static BindManager getInstance() {
		if (mBindManager == null) {
			mBindManager = new BindManager();
		}
		return mBindManager;
	}

	public void bind(Context context, String uid,
			String access_token, String acctype, String account,
			String nickName, String headUrl, String bindType,
			BindListener listener) {
		// If any required argument is null the call returns silently, without onStart or any other
		// listener callback.
		if (uid == null || acctype == null || account == null
				|| access_token == null)
			return;

		this.mAcctype = acctype;
		this.mContext = context;

		BindRequest request = new BindRequest(uid, access_token, acctype, account,
				nickName, headUrl, bindType);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		// The handler is kept so cancelBind can abort the request.
		mRequestHandler = invoker.execute(request, this,
				request.getPostContent(), context);
		this.mListener = listener;
		if (mListener != null)
			mListener.onStart();
	}

	private String mAcctype;

	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {
		((Activity) mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result != null) {
					// A non-null result is cast to LoginResult for both failure and success.
					if (!result.requestSuccess()) {
						if (mListener != null)
							mListener.onFailed((LoginResult) result);
						return;
					} else {
						onBindSuccess((LoginResult) result);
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

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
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

	private BindListener mListener;
	private Context mContext;

	private void onBindSuccess(LoginResult result) {
		ConfigInfo config = App.getInstance().getConfig();
		config.setAutoLogin(true);
		config.setUserBussnessInfo(result.getUserBussnessInfo());
		config.setAccountInfo(result.getAccountInfo());
		App.getInstance().setNewConfigFlag(true);
		// A failed save is only logged; the listener call and the broadcast still follow, with the
		// in-memory config already updated.
		try {
			ConfigInfo.save(mContext, config);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mListener != null) {
			mListener.onSuccess(result, this.mAcctype);
		}
		// Sent last, after the config and the listener are updated.
		Intent i = new Intent("broadcast_login");
		mContext.sendBroadcast(i);
	}

	/**
	 * Dropping the listener keeps late callbacks from reaching it, but an error arriving
	 * afterwards still shows the toast.
	 */
	public void cancelBind() {
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		mListener = null;
	}

	public interface BindListener {
		public void onStart();

		public void onSuccess(LoginResult result, String acctype);

		public void onFailed(LoginResult result);

		public void onError();

		void onBindAccountChanged();
	}
}
