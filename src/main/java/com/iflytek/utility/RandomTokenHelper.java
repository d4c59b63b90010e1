package com.iflytek.utility;

/**
 * 请求里的时间戳令牌。
 */
public final class RandomTokenHelper
{
	private RandomTokenHelper()
	{
	}

	/** A fresh token: the current timestamp. */
	public static String nextToken()
	{
		return TimeUtil.getTimestamp();
	}
}
