/*
 * Picks the invoker for a medium code: 0 or 1 gives ShareToWechatInvoker, 3 or 4 ShareToQQInvoker,
 * 2 ShareToWBInvoker, any other null.
 */
package com.iflytek.lib.share;

import android.app.Activity;

public class SocialPlatShareFactory {
	public static IShareInvoker createShareInvoker(Activity activity, int shareMedia, int dialogType, int shareType) {
		switch (shareMedia) {
		case 0:
		case 1:
			return new ShareToWechatInvoker(activity);
		case 3:
		case 4:
			return new ShareToQQInvoker(activity);
		case 2:
			return new ShareToWBInvoker(activity);
		default:
			return null;
		}
	}
}
