/*
 * Copies the QQ, WeChat and Sina Weibo app keys from string resources into ShareConstants. Because
 * init is synchronized and sets a flag, repeat or concurrent calls read them once per process.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.ringdiyclient.R;
import com.iflytek.share.ShareConstants;

/**
 * 分享所用的各平台 App key：首次分享前从资源中读入 ShareConstants，之后不再重复读取。
 */
public final class ShareDataManager {

	private static boolean sInited = false;

	private ShareDataManager() {
	}

	public static synchronized void init(Context context) {
		// A null context returns before the flag is set, so a later call with a context still
		// initialises.
		if (sInited || context == null) {
			return;
		}
		ShareConstants.initQQConfig(context.getString(R.string.core_biz_share_QQ_APP_ID));
		// WeChat gets only its app id; the second value is passed as null.
		ShareConstants.initWeixinConfig(context.getString(R.string.core_biz_share_WEIXIN_APP_ID), null);
		ShareConstants.initSinaWeiboConfig(context.getString(R.string.core_biz_share_SINA_APP_KEY),
				context.getString(R.string.core_biz_share_SINA_APP_SECRET),
				context.getString(R.string.core_biz_share_SINA_REDIRECT_URL));
		sInited = true;
	}
}
