/*
 * Lazily created singleton that reads the user info from the session's config on every call and
 * caches nothing.
 */
package com.iflytek.ui.helper;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.ui.AppSession;

/**
 * 当前用户的等级：等级描述，没有描述时用等级本身。
 */
public final class UserLevelHelper
{
	private static UserLevelHelper sInstance;

	private UserLevelHelper()
	{
	}

	public static synchronized UserLevelHelper getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new UserLevelHelper();
		}
		return sInstance;
	}

	/** The level name of the logged-in user; "" when unknown. */
	public String getLevelName()
	{
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		UserInfo info = config != null ? config.getUserInfo() : null;
		if (info == null)
		{
			return "";
		}
		String name = info.getLevelDesc();
		// An empty or missing description falls back to the level; if that is null too, the result
		// is "" and never null.
		if (name == null || name.length() == 0)
		{
			name = info.getLevel();
		}
		return name != null ? name : "";
	}
}
