/*
 * Singleton holding the trimmed, lower-cased APN names from a resource array. apnSupport matches
 * against them and treats an empty set as allowing every APN.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;

import com.iflytek.ringdiyclient.R;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 客户端支持的接入点（res/values/old_config.xml 的 old_supported_apns）
 */
public class ApnSupportConfig {

	private static ApnSupportConfig mInstance;

	private final Set<String> mApns = new HashSet<String>();

	private ApnSupportConfig() {
	}

	public static synchronized ApnSupportConfig getInstance() {
		if (mInstance == null) {
			mInstance = new ApnSupportConfig();
		}
		return mInstance;
	}

	public void init(Context context) {
		// Cleared first so that repeated init calls don't accumulate names.
		mApns.clear();
		for (String apn : context.getResources().getStringArray(R.array.old_supported_apns)) {
			mApns.add(apn.trim().toLowerCase(Locale.US));
		}
	}

	public void unInit() {
		mApns.clear();
	}

	/**
	 * 接入点名不区分大小写；未init时任何接入点都支持
	 */
	public boolean apnSupport(String apn) {
		if (mApns.isEmpty()) {
			return true;
		}
		// Normalized the same way as the stored names, so " MyApn " matches "myapn".
		return apn != null && mApns.contains(apn.trim().toLowerCase(Locale.US));
	}
}
