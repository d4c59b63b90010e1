/*
 * Runs the two requests of phone login and reports both to the PhoneLoginActions given at
 * construction. sendCode answers at once from a node OptAndRingStatusManager already holds.
 * Otherwise it records the phone and asks DataRequestHelper, whose success or failure callback
 * comes back to this object. optPhone works as a one-shot flag, so a reply is forwarded only while
 * a query from sendCode is waiting. resendCode keeps one SMS-code request in randomCodeHandler.
 */
package com.iflytek.ui.login.impl;

import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.randomcode.RandomCodeParams;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.login.contract.LoginContract;

/**
 * 手机号登录的两个请求：sendCode 查询该号码的运营点信息（图形验证码复杂度在其中），
 * resendCode 请服务器给该号码发短信验证码。结果都报给 PhoneLoginActions。cancel 只取消短信验证码请求。
 */
public final class VerifyCodeSenderImpl implements LoginContract.VerifyCodeSender, QueryOptContracts.OptInfoListener {

	private final LoginContract.PhoneLoginActions actions;
	/**
	 * Non-null only while an opt-info query started by sendCode is waiting; the first reply clears
	 * it, so later callbacks are ignored.
	 */
	private String optPhone;
	/**
	 * The SMS-code request in flight, or null when there is none; it is cleared by its own
	 * callbacks and by cancel().
	 */
	private BaseRequestHandler randomCodeHandler;

	public VerifyCodeSenderImpl(LoginContract.PhoneLoginActions actions) {
		this.actions = actions;
	}

	@Override
	public void sendCode(String phone) {
		OptNodeV5 node = OptAndRingStatusManager.getInstance().getOptNode(phone);
		// A node already known for this number is reported as success without a network request.
		if (node != null) {
			actions.onOptNodeComplete(false, node);
			return;
		}
		optPhone = phone;
		// DataRequestHelper keeps its listeners weakly; this sender is held by the presenter.
		DataRequestHelper.getInstance().requestOptInfo(phone, this);
	}

	@Override
	public void resendCode(String phone) {
		// An earlier SMS-code request still running is cancelled before the new one takes its
		// place in randomCodeHandler.
		if (randomCodeHandler != null) {
			randomCodeHandler.cancel();
		}
		RandomCodeParams params = new RandomCodeParams();
		params.caller = phone;
		params.type = "login";
		params.operation = "getsm";
		randomCodeHandler = HttpRequestInvoker.execute(params, new HttpRequestListener() {
			@Override
			public void onHttpRequestCompleted(BaseResult result, int requestType) {
				randomCodeHandler = null;
				// A missing or unsuccessful reply counts as failure; when there is a reply, its
				// return description is passed on as the message.
				if (result != null && result.requestSuccess()) {
					actions.onRandomCodeComplete(true, null);
				} else {
					actions.onRandomCodeComplete(false, result != null ? result.getReturnDesc() : null);
				}
			}

			@Override
			public void onHttpRequestError(int errorCode, int requestType, String msg) {
				randomCodeHandler = null;
				// Transport errors reach the actions with a null message; errorCode and msg are
				// not passed on.
				actions.onRandomCodeComplete(false, null);
			}
		}, params.getPostContent(), MyApplication.getInstance());
	}

	@Override
	public void cancel() {
		if (randomCodeHandler != null) {
			randomCodeHandler.cancel();
			randomCodeHandler = null;
		}
	}

	@Override
	public void onQueryOptInfoSuccess(OptNodeV5 node, String key) {
		// A reply with no pending sendCode query is dropped; clearing optPhone before reporting
		// makes the report happen at most once.
		if (optPhone != null) {
			optPhone = null;
			actions.onOptNodeComplete(false, node);
		}
	}

	@Override
	public void onQueryOptInfoFailed(boolean networkError) {
		if (optPhone != null) {
			optPhone = null;
			// networkError is passed as hasError, so a failure that is not a network error reports
			// hasError false with a null node.
			actions.onOptNodeComplete(networkError, null);
		}
	}
}
