/*
 * Checks DIY save permission, then reports through one listener. checkSave reads the app config
 * and reports login or registration needs; saveDiyRing then sends the request through
 * RequestSender, while saveRecordRing only tells the listener to start uploading. open sends an
 * OpenDiyRingRequest with no permission check. Callbacks read mListener when they fire, so a null
 * listener drops every outcome silently.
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
 * 原创（DIY）铃音业务：保存作品、保存录音作品（检查通过后由调用者上传）与开通原创彩铃。
 */
public class DiyRingtoneBussness {

	public interface OnDiyRingtoneBussnessListener {
		void onDiyRingtoneSuccess(int reqId, BaseRequest request, BaseResult result);

		/** 可以上传录音作品了 */
		void onStartUpload(String fileName);

		void onDiyTipError(String err);

		/** @param type 1需开通彩铃，2需开通原创，3两者都需开通 */
		void onNeedRegRingtoneUser(int type, String tip);

		void onDiyNeedLogin(String type);
	}

	/** onDiyNeedLogin的参数：保存作品前要求登录 */
	public static final String LOGIN_FOR_SAVE = "save";

	private final ClientVersion.VersionEnum mVersion;
	private OnDiyRingtoneBussnessListener mListener;

	/**
	 * Package-private constructor; BussnessFactory builds the object and resolves a null version
	 * first.
	 */
	DiyRingtoneBussness(ClientVersion.VersionEnum version) {
		mVersion = version;
	}

	public ClientVersion.VersionEnum getVersion() {
		return mVersion;
	}

	public void setListener(OnDiyRingtoneBussnessListener listener) {
		mListener = listener;
	}

	/** 检查登录与业务；可以保存时返回true，否则已通知监听者 */
	private boolean checkSave() {
		ConfigInfo config = App.getInstance().getConfig();
		int condition = BussnessPermissionChecker.saveDiyRing(config);
		if (condition == BussnessPermissionChecker.CONDITION_LOGIN) {
			if (mListener != null) {
				mListener.onDiyNeedLogin(LOGIN_FOR_SAVE);
			}
			return false;
		}
		// Codes 1 to 3 mean missing services, and the tip is passed as null. CONDITION_UNKNOWN and
		// CONDITION_OK fall through and allow saving, so a present config with unknown user status
		// still saves.
		if (condition >= BussnessPermissionChecker.CONDITION_RINGTONE
				&& condition <= BussnessPermissionChecker.CONDITION_BOTH) {
			if (mListener != null) {
				mListener.onNeedRegRingtoneUser(condition, null);
			}
			return false;
		}
		return true;
	}

	private void send(Context context, final BaseRequest request) {
		// Network failures and blank server descriptions show the network_exception_retry_later
		// text. Server codes 7010, 7011 and 7019 reach onNeedRegRingtoneUser through the
		// onNeedRegister override. Code 1501 has no override here and arrives as onDiyTipError.
		new RequestSender(context, context.getString(R.string.network_exception_retry_later)) {
			@Override
			void onSuccess(BaseResult result, int requestTypeId) {
				if (mListener != null) {
					mListener.onDiyRingtoneSuccess(requestTypeId, request, result);
				}
			}

			@Override
			void onFailure(String tip) {
				if (mListener != null) {
					mListener.onDiyTipError(tip);
				}
			}

			@Override
			void onNeedRegister(int condition) {
				if (mListener != null) {
					mListener.onNeedRegRingtoneUser(condition, null);
				}
			}
		}.send(request);
	}

	public void saveDiyRing(Context context, BaseRequest request) {
		if (checkSave()) {
			send(context, request);
		}
	}

	/** 录音作品：检查通过后通知调用者开始合成与上传 */
	public void saveRecordRing(Context context, String workName) {
		// With no listener the check still runs, but a pass leads nowhere.
		if (checkSave() && mListener != null) {
			mListener.onStartUpload(workName);
		}
	}

	/**
	 * 开通原创彩铃
	 * @param checkCode 验证码，不需要时为null
	 * @param type 3开通彩铃与原创，2只开原创
	 */
	public void open(Context context, String caller, String checkCode, int type) {
		// Sent without checkSave; the result comes back through the same listener as saves.
		send(context, new OpenDiyRingRequest(caller, checkCode, type));
	}
}
