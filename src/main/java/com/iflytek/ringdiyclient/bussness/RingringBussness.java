/*
 * Decides whether a ringring download may go ahead, then reports the outcome through four optional
 * callback fields. Both download paths first run checkBefore, which asks for a bound caller and
 * then for login or service registration. The request-based path then sends through an anonymous
 * RequestSender, and mUrlParser turns its result into a URL. Every callback is null-checked, so an
 * unset listener silently drops that outcome, and a false return from checkBefore then leaves the
 * caller with no notice.
 */
package com.iflytek.ringdiyclient.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;

/**
 * 振铃（手机铃音）下载业务：先看是否要绑定号码、是否要登录、是否要开通业务，
 * 都满足后发出请求，由地址解析器从结果中取出铃音地址交给下载监听者。
 */
public class RingringBussness {

	public interface OnRingringBussnessListener {
		void onDownloadTipError(String err);

		void onDownloadLogin();

		/** @param condition 1需开通彩铃，2需开通原创，3两者都需开通 */
		void onNeedRegRingtone(int condition);
	}

	public interface OnDownloadRingringListener {
		void onDownloadRingring(String url);
	}

	public interface OnBindCallerListener {
		void onBindCaller();
	}

	public interface OnParseUrlFromResult {
		String parseUrlFromResult(BaseResult result);
	}

	private OnRingringBussnessListener mListener;
	private OnDownloadRingringListener mDownloadListener;
	private OnBindCallerListener mBindCallerListener;
	private OnParseUrlFromResult mUrlParser;

	public void setListener(OnRingringBussnessListener listener) {
		mListener = listener;
	}

	public void setOnDownloadListener(OnDownloadRingringListener listener) {
		mDownloadListener = listener;
	}

	public void setBindCallerListener(OnBindCallerListener listener) {
		mBindCallerListener = listener;
	}

	public void setUrlParser(OnParseUrlFromResult parser) {
		mUrlParser = parser;
	}

	/**
	 * 检查号码、登录与业务；可以下载时返回true，否则已通知监听者
	 */
	private boolean checkBefore(boolean checkPermission) {
		ConfigInfo config = App.getInstance().getConfig();
		// The caller check only applies when a bind listener is set; without one, a missing caller
		// or a null config falls through to the permission check.
		if (mBindCallerListener != null && (config == null || !config.hasCaller())) {
			mBindCallerListener.onBindCaller();
			return false;
		}
		// Callers that already checked login and registration skip straight to sending, but the
		// caller check above has still run.
		if (!checkPermission) {
			return true;
		}
		int condition = BussnessPermissionChecker.downloadRingring(config);
		if (condition == BussnessPermissionChecker.CONDITION_LOGIN) {
			if (mListener != null) {
				mListener.onDownloadLogin();
			}
			return false;
		}
		// Any condition from CONDITION_RINGTONE through CONDITION_BOTH means a service must be
		// opened first; the value is passed on so the listener can tell which one.
		if (condition >= BussnessPermissionChecker.CONDITION_RINGTONE
				&& condition <= BussnessPermissionChecker.CONDITION_BOTH) {
			if (mListener != null) {
				mListener.onNeedRegRingtone(condition);
			}
			return false;
		}
		// 权限满足，或未取到权限时交给服务器判断
		return true;
	}

	public void download(Context context, BaseRequest request) {
		download(context, request, true);
	}

	/**
	 * @param checkPermission 为false时不检查登录与业务（调用者已检查过）
	 */
	public void download(Context context, BaseRequest request, boolean checkPermission) {
		if (!checkBefore(checkPermission)) {
			return;
		}
		// A fresh sender is built for each call, and its callbacks read the listener fields as
		// they are when they run, not as they were when download was called.
		new RequestSender(context, context.getString(R.string.network_exception_retry_later)) {
			@Override
			void onSuccess(BaseResult result, int requestTypeId) {
				// Without a parser the download listener is still called, with a null URL.
				String url = mUrlParser != null ? mUrlParser.parseUrlFromResult(result) : null;
				if (mDownloadListener != null) {
					mDownloadListener.onDownloadRingring(url);
				}
			}

			@Override
			void onFailure(String tip) {
				if (mListener != null) {
					mListener.onDownloadTipError(tip);
				}
			}

			@Override
			void onNeedRegister(int condition) {
				if (mListener != null) {
					mListener.onNeedRegRingtone(condition);
				}
			}

			@Override
			void onNoCaller(String tip) {
				// With no bind listener, the no-caller case is reported as an ordinary error
				// carrying the sender's tip.
				if (mBindCallerListener != null) {
					mBindCallerListener.onBindCaller();
				} else {
					onFailure(tip);
				}
			}
		}.send(request);
	}

	/** 已知地址的铃音：检查通过后直接交给下载监听者 */
	public void download(Context context, String url) {
		// The URL is already known, so no request is sent; the listener only gets it when every
		// check passes.
		if (checkBefore(true) && mDownloadListener != null) {
			mDownloadListener.onDownloadRingring(url);
		}
	}
}
