/*
 * Orders a ringtone for the configured caller and opens the ringtone service, reporting results
 * through OnRingtoneBussnessListener. order runs its checks in sequence (caller present,
 * permission condition, unknown condition) and only then sends the request through an anonymous
 * RequestSender. open sends an OpenRingtoneRequest with no checks at all. The version is fixed at
 * construction and is only exposed through getVersion.
 */
package com.iflytek.ringdiyclient.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ClientVersion;

/**
 * 彩铃业务：订购（设为彩铃）与一键开通。订购前要有号码、已登录并开通所需业务。
 */
public class RingtoneBussness {

	public interface OnRingtoneBussnessListener {
		void onOpenRingtoneSuccess(BaseResult result);

		void onOrderRingtoneSuccess(BaseResult result);

		void onNoCaller();

		/** @param condition 1需开通彩铃，2需开通原创，3两者都需开通 */
		void onNeedRegRingtoneUser(int condition);

		void onRingTipError(String err);
	}

	/** 当前号码的业务配置未取到，无法订购 */
	public interface OnBussnessNotAvailableListener {
		void onBussnessNotAvailable();
	}

	private final ClientVersion.VersionEnum mVersion;
	private OnRingtoneBussnessListener mListener;
	private OnBussnessNotAvailableListener mNotAvailableListener;

	/**
	 * Package-private, so only code in this package can create one.
	 */
	RingtoneBussness(ClientVersion.VersionEnum version) {
		mVersion = version;
	}

	public ClientVersion.VersionEnum getVersion() {
		return mVersion;
	}

	public void setListener(OnRingtoneBussnessListener listener) {
		mListener = listener;
	}

	public void setOnNotAvailableListener(OnBussnessNotAvailableListener listener) {
		mNotAvailableListener = listener;
	}

	public void order(Context context, BaseRequest request) {
		ConfigInfo config = App.getInstance().getConfig();
		// A null config counts the same as having no caller.
		if (config == null || !config.hasCaller()) {
			if (mListener != null) {
				mListener.onNoCaller();
			}
			return;
		}
		int condition = BussnessPermissionChecker.setColorRing(config);
		// A login condition is also reported through onNoCaller, so the listener sees the same
		// event for a missing caller and for a missing login.
		if (condition == BussnessPermissionChecker.CONDITION_LOGIN) {
			if (mListener != null) {
				mListener.onNoCaller();
			}
			return;
		}
		if (condition >= BussnessPermissionChecker.CONDITION_RINGTONE
				&& condition <= BussnessPermissionChecker.CONDITION_BOTH) {
			if (mListener != null) {
				mListener.onNeedRegRingtoneUser(condition);
			}
			return;
		}
		// The unknown condition stops the order only when a not-available listener is set;
		// otherwise the request is still sent.
		if (condition == BussnessPermissionChecker.CONDITION_UNKNOWN && mNotAvailableListener != null) {
			mNotAvailableListener.onBussnessNotAvailable();
			return;
		}
		new RequestSender(context, context.getString(R.string.network_exception_retry_later)) {
			@Override
			void onSuccess(BaseResult result, int requestTypeId) {
				if (mListener != null) {
					mListener.onOrderRingtoneSuccess(result);
				}
			}

			@Override
			void onFailure(String tip) {
				if (mListener != null) {
					mListener.onRingTipError(tip);
				}
			}

			@Override
			void onNeedRegister(int condition) {
				if (mListener != null) {
					mListener.onNeedRegRingtoneUser(condition);
				}
			}

			@Override
			void onNoCaller(String tip) {
				if (mListener != null) {
					mListener.onNoCaller();
				}
			}
		}.send(request);
	}

	/**
	 * 为号码开通彩铃包月
	 * @param checkCode 验证码，不需要时为null
	 */
	public void open(Context context, String caller, String checkCode) {
		// No caller or permission check runs here; caller and checkCode go straight into the
		// request, and this sender handles only success and failure.
		new RequestSender(context, context.getString(R.string.network_exception_retry_later)) {
			@Override
			void onSuccess(BaseResult result, int requestTypeId) {
				if (mListener != null) {
					mListener.onOpenRingtoneSuccess(result);
				}
			}

			@Override
			void onFailure(String tip) {
				if (mListener != null) {
					mListener.onRingTipError(tip);
				}
			}
		}.send(new OpenRingtoneRequest(caller, checkCode));
	}
}
