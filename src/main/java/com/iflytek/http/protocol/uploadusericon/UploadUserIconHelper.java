/*
 * Builds the URL for uploading the user's picture from the session's server address and the user's
 * ids, the type and the token.
 */
package com.iflytek.http.protocol.uploadusericon;

import android.content.Context;

import com.iflytek.config.AppConfig;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppSession;

/**
 * 头像上传地址：服务地址 + uploadusericon.aspx，带应用、会话、用户、上传类型和时间戳。
 */
public final class UploadUserIconHelper
{
	/** The upload url for the logged-in user, or null without a session. */
	public String buildUploadParams(String token, String type, Context context)
	{
		ConfigInfo ci = AppSession.getInstance().getConfigInfo();
		// Returns null when the server config, the config info or the context is missing. The
		// context is only checked here and not used further.
		if (AppSession.getInstance().getServerConfig() == null || ci == null || context == null)
		{
			return null;
		}
		return AppSession.getInstance().getServerConfig().getServerUrl() + "uploadusericon.aspx"
				+ "?appid=" + AppConfig.getAppId() + "&sid=" + ci.getSid() + "&uid=" + ci.getUid()
				+ "&userid=" + ci.getUserId() + "&type=" + type + "&t=" + token;
	}
}
