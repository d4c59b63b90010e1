/*
 * Static switch over android.util.Log. sOpen is a plain static field that starts true, so openLog
 * and closeLog affect every later call in the process. Each level method checks the flag and turns
 * a null tag or message into "null" through String.valueOf.
 */
package com.iflytek.utility;

import android.util.Log;

/**
 * Switchable log of the old client: prints through android.util.Log while the log is open.
 */
public final class IFlytekLog {

	private static boolean sOpen = true;

	private IFlytekLog() {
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

	public static void e(String tag, String msg) {
		if (sOpen) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sOpen) {
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void v(String tag, String msg) {
		if (sOpen) {
			Log.v(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (sOpen) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}
}
