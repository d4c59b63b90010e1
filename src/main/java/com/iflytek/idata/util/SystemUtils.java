package com.iflytek.idata.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.iflytek.idata.config.AppConfig2;

import java.util.UUID;

/**
 * App key, ids and text clean-up for the collector.
 */
public final class SystemUtils {

	/** Manifest meta-data holding the app key when none was configured. */
	public static final String META_APP_KEY = "IFLYTEK_APPKEY";

	private SystemUtils() {
	}

	/** The configured app id, else the manifest's meta-data value, else null. */
	public static String getAppKey(Context context) {
		if (AppConfig2.appKey != null && AppConfig2.appKey.length() > 0) {
			return AppConfig2.appKey;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			Object v = meta == null ? null : meta.get(META_APP_KEY);
			return v == null ? null : String.valueOf(v);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String generateUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The text without line breaks, tabs and quotes, which would break the log format. */
	public static String removeSpecialChars(String msg) {
		if (msg == null) {
			return null;
		}
		return msg.replaceAll("[\\r\\n\\t\"]", " ");
	}
}
