/*
 * Runs an HTTP request unless an upgrade is needed and the upgrade listener takes it over. In that
 * case execute stores the request, marks it pending, and returns the request's handler without
 * sending anything. request() sends it later. The wait dialog is hidden while the request is
 * pending and shown again when it is sent. Only the arguments of the last execute call are kept.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.ringdiyclient.App;

/**
 * 带升级检查的请求调用器。请求允许处理升级（默认）且配置要求升级时，先通知主界面
 * （App.OnUpgrateListener）；主界面接手升级后请求被挂起，等升级对话框结束再由request()发出。
 */
public class IFlytekHttpRequestInvoker {

	/**
	 * 请求被挂起时收起等待框，重新发出时再显示
	 */
	public interface WaitDialogHandler {
		void onShowWaitDialog();

		void onDismissWaitDialog();
	}

	/** 请求超时时间（毫秒），调用者用它设置等待框的超时 */
	public static final int DEFAULT_TIMEOUT = 30000;

	private final WaitDialogHandler mWaitDialogHandler;

	private BaseRequest mRequest;
	private HttpRequestListener mListener;
	private String mPostContent;
	private Context mContext;
	private BaseRequestHandler mHandler;
	private boolean mPending = false;

	public IFlytekHttpRequestInvoker(WaitDialogHandler handler) {
		mWaitDialogHandler = handler;
	}

	public int getTimeout() {
		return DEFAULT_TIMEOUT;
	}

	public BaseRequestHandler execute(BaseRequest request, HttpRequestListener listener, String postContent,
			Context context) {
		mRequest = request;
		mListener = listener;
		mPostContent = postContent;
		mContext = context;

		App app = App.getInstance();
		App.OnUpgrateListener upgrateListener = app.getOnUpgrateListener();
		// All four must hold: the request handles upgrades, the app needs one, a listener is set,
		// and the listener accepts. Otherwise the request goes out at once.
		if (request.isHandleUpgrate() && app.isNeedUpgrate() && upgrateListener != null
				&& upgrateListener.onUpgrate(app.getUpgrateType(), this)) {
			// 升级优先：请求挂起，调用者随后显示的等待框在此之后收起
			mPending = true;
			mHandler = request.getRequestHandler();
			if (mWaitDialogHandler != null) {
				// Posted to the main looper so it runs after the caller has shown its wait dialog.
				// The mPending check skips the dismiss if request() already sent the request.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mPending) {
							mWaitDialogHandler.onDismissWaitDialog();
						}
					}
				});
			}
			return mHandler;
		}
		mPending = false;
		mHandler = HttpRequestInvoker.execute(request, listener, postContent, context);
		return mHandler;
	}

	/**
	 * 发出被挂起的请求；没有挂起的请求时什么也不做
	 */
	public void request() {
		if (!mPending || mRequest == null) {
			return;
		}
		mPending = false;
		if (mWaitDialogHandler != null) {
			mWaitDialogHandler.onShowWaitDialog();
		}
		// Uses the arguments stored by the last execute call.
		mHandler = HttpRequestInvoker.execute(mRequest, mListener, mPostContent, mContext);
	}

	public boolean isPending() {
		return mPending;
	}
}
