/*
 * A lazily created singleton around one TelephonyManager. Each getter returns null when there is
 * no manager or when the system throws SecurityException for a missing permission.
 */
package com.iflytek.utility;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Sim and network facts from the TelephonyManager; values the system withholds read as null.
 */
public final class PhoneInfoMgr {

	private static PhoneInfoMgr sInstance;

	public TelephonyManager telephonyManager;

	private PhoneInfoMgr(Context context) {
		if (context != null) {
			telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	public static synchronized PhoneInfoMgr getInstance(Context context) {
		// An instance made without a context has no manager, so it is replaced once a caller
		// passes a context. An instance that has a manager is kept, whatever context comes later.
		if (sInstance == null || (sInstance.telephonyManager == null && context != null)) {
			sInstance = new PhoneInfoMgr(context);
		}
		return sInstance;
	}

	public static synchronized PhoneInfoMgr getInstance() {
		if (sInstance == null) {
			sInstance = new PhoneInfoMgr(null);
		}
		return sInstance;
	}

	@SuppressLint("MissingPermission")
	public String getIMSI() {
		try {
			return telephonyManager == null ? null : telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	@SuppressLint("MissingPermission")
	public String getSimNumber() {
		try {
			return telephonyManager == null ? null : telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}
}
