/*
 * Base for one-shot requests. send hands the request and its packed body to HttpRequestInvoker
 * with this object as listener. On completion a null result goes to onFailure with the network
 * text, a server failure to onFailureResult, and anything else to onSuccess. onFailureResult
 * splits return codes among onNeedRegister, onNoCaller and onFailure, and both hooks fall back to
 * onFailure unless overridden. mHandler holds the running request so cancel can stop it; both
 * callbacks clear it.
 */
package com.iflytek.ringdiyclient.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;

/**
 * 业务类发请求的公共部分：成功的结果交给onSuccess，失败（没有结果、结果报错或网络错误）
 * 以可显示的文字交给onFailure
 */
abstract class RequestSender implements HttpRequestListener {

	private final Context mContext;
	private final String mNetworkError;
	private BaseRequestHandler mHandler;
	private String mFailureTip;

	RequestSender(Context context, String networkError) {
		mContext = context;
		mNetworkError = networkError;
	}

	void send(BaseRequest request) {
		mHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), mContext);
		// A null handler means the request never started, so the failure is reported at once,
		// inside send.
		if (mHandler == null) {
			onFailure(mNetworkError);
		}
	}

	void cancel() {
		if (mHandler != null) {
			mHandler.cancel();
			mHandler = null;
		}
	}

	abstract void onSuccess(BaseResult result, int requestTypeId);

	abstract void onFailure(String tip);

	/**
	 * 服务器报错的结果；缺省按返回码要求开通业务或提示没有号码的交给onNeedRegister / onNoCaller，
	 * 其余交给onFailure
	 */
	void onFailureResult(BaseResult result, String tip) {
		String code = result.getReturnCode();
		int condition = Const.needRegisterCondition(code);
		if (condition != 0) {
			// The tip is stored so the default onNeedRegister can show the server's text. For
			// example, code 7011 with description X leads to onNeedRegister(2) and then
			// onFailure(X), unless the hook is overridden.
			mFailureTip = tip;
			onNeedRegister(condition);
		} else if (Const.RET_NO_CALLER.equals(code)) {
			onNoCaller(tip);
		} else {
			onFailure(tip);
		}
	}

	/** 服务器要求开通业务；缺省当作失败提示 */
	void onNeedRegister(int condition) {
		// mFailureTip is null until onFailureResult stores a tip; in that case the network text is
		// shown instead.
		onFailure(mFailureTip != null ? mFailureTip : mNetworkError);
	}

	/** 服务器说没有绑定号码；缺省当作失败提示 */
	void onNoCaller(String tip) {
		onFailure(tip);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestType) {
		mHandler = null;
		if (result == null) {
			onFailure(mNetworkError);
		} else if (!result.requestSuccess()) {
			String desc = result.getReturnDesc();
			// A null or whitespace-only description is replaced by the network text, e.g. "  "
			// becomes mNetworkError.
			onFailureResult(result, desc == null || desc.trim().length() == 0 ? mNetworkError : desc);
		} else {
			onSuccess(result, requestType);
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestType, String msg) {
		// Every transport error maps to the same network text; errorCode and msg are not shown.
		mHandler = null;
		onFailure(mNetworkError);
	}
}
