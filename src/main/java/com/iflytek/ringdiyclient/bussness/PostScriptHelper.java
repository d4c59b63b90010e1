/*
 * Posts text or a saved work. Each public method first runs check, which reads the post permission
 * from the app config and either stops with onPostLogin or onPostRegBussness, or lets send run.
 * send builds a RequestSender whose callbacks forward to the listener with the caller's tag.
 * postText always uses a null tag, and postId always checks as non-anonymous. The listener is read
 * when each callback fires.
 */
package com.iflytek.ringdiyclient.bussness;

import android.content.Context;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;

/**
 * 发布文字或作品。发布前按配置的发布权限检查登录与业务（匿名发布不要求登录），
 * 结果连同调用者给的tag交给监听者。
 */
public class PostScriptHelper {

	public interface OnPostScriptEventListener {
		void onPostLogin(Object tag);

		/** @param bussnessId 1需开通彩铃，2需开通原创，3两者都需开通 */
		void onPostRegBussness(int bussnessId, Object tag);

		void onPostTipError(String err, Object tag);

		void onPostSuccess(BaseResult result, Object tag);
	}

	private final Context mContext;
	private OnPostScriptEventListener mListener;

	public PostScriptHelper(Context context) {
		mContext = context;
	}

	public void setPostListener(OnPostScriptEventListener listener) {
		mListener = listener;
	}

	/** 可以发布时返回true，否则已通知监听者 */
	private boolean check(boolean anonymous, Object tag) {
		ConfigInfo config = App.getInstance().getConfig();
		int required = config == null || config.getBussnessPermission() == null ? -1
				: config.getBussnessPermission().getPostPermission();
		// Anonymous posts skip every check, even when the config is missing.
		if (anonymous) {
			return true;
		}
		int condition = BussnessPermissionChecker.check(required, config);
		// With no config, required is -1 and check returns CONDITION_LOGIN, so a non-anonymous
		// post asks for login. CONDITION_UNKNOWN and CONDITION_OK both reach the final true and
		// allow posting.
		if (condition == BussnessPermissionChecker.CONDITION_LOGIN) {
			if (mListener != null) {
				mListener.onPostLogin(tag);
			}
			return false;
		}
		if (condition >= BussnessPermissionChecker.CONDITION_RINGTONE
				&& condition <= BussnessPermissionChecker.CONDITION_BOTH) {
			if (mListener != null) {
				mListener.onPostRegBussness(condition, tag);
			}
			return false;
		}
		return true;
	}

	private void send(BaseRequest request, final Object tag) {
		// Server codes asking for services go to onPostRegBussness with the tag. Code 1501 has no
		// override here and arrives as onPostTipError.
		new RequestSender(mContext, mContext.getString(R.string.network_exception_retry_later)) {
			@Override
			void onSuccess(BaseResult result, int requestTypeId) {
				if (mListener != null) {
					mListener.onPostSuccess(result, tag);
				}
			}

			@Override
			void onFailure(String tip) {
				if (mListener != null) {
					mListener.onPostTipError(tip, tag);
				}
			}

			@Override
			void onNeedRegister(int condition) {
				if (mListener != null) {
					mListener.onPostRegBussness(condition, tag);
				}
			}
		}.send(request);
	}

	/**
	 * 发布一段文字
	 * @param anchorId 主播，可为null
	 * @param bgMusicUrl 背景音乐，可为null
	 * @param sharePY 文字来自示例
	 * @param anonymous 匿名发布（不要求登录）
	 */
	public void postText(String text, String anchorId, String bgMusicUrl, boolean sharePY, boolean anonymous) {
		if (check(anonymous, null)) {
			send(new PostTextRequest(text, anchorId, bgMusicUrl, sharePY, anonymous), null);
		}
	}

	/** 发布一个已保存的作品；tag原样回到监听者 */
	public void postId(ScriptInfoV2 script, Object tag) {
		if (check(false, tag)) {
			// script must be non-null, because getId is called before any request is built.
			send(new PostScriptByIdRequest(script.getId()), tag);
		}
	}
}
