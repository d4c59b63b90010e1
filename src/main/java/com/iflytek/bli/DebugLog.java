package com.iflytek.bli;

import android.util.Log;

/**
 * Switchable log of the business-logic layer: prints through android.util.Log while the log is open.
 */
public final class DebugLog {

	private static boolean sOpen = false;

	private DebugLog() {
	}

	public static void openLog() {
		sOpen = true;
	}

	public static void closeLog() {
		sOpen = false;
	}

	public static boolean isOpen() {
		return sOpen;
	}

	public static void d(String tag, String msg) {
		if (sOpen) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (sOpen) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
