/*
 * Hands out one BitmapUtils, created on first request, that caches images under the "bitmap"
 * disk-cache directory of the application context; later calls return the same instance.
 */
package com.iflytek.callshow.utils;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.base.AppTools;
import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

	private static BitmapUtils bitmapUtils = null;

	public static BitmapUtils getBitmapUtils() {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(CallShowApplication.getInstance()
					.getApplication().getApplicationContext(), AppTools
					.getDiskCacheDir(
							CallShowApplication.getInstance()
									.getApplication().getApplicationContext(),
							"bitmap").getAbsolutePath(), (byte) 0);
		}

		return bitmapUtils;

	}
}
