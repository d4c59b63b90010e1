/*
 * Every method ends in one of four guarded calls to android.util.Log (d, i, w or e), and the log,
 * debug and error variants just route to d or e. Nothing is written unless IFlytekLog.isOpen() is
 * true at the moment of the call.
 */
package com.iflytek.utility;

import android.util.Log;

/**
 * Debug log helpers; every level writes through android.util.Log while IFlytekLog is open.
 */
public final class LogUtils {

	private LogUtils() {
	}

	public static void log(String tag, String msg) {
		d(tag, msg);
	}

	/**
	 * The extra is joined by string concatenation after a space, so a null extra appears as
	 * "null".
	 */
	public static void log(String tag, String msg, Object extra) {
		d(tag, msg + " " + extra);
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void debug(String tag, String msg, Object extra) {
		d(tag, msg + " " + extra);
	}

	public static void info(String tag, String msg) {
		if (IFlytekLog.isOpen()) {
			// String.valueOf turns a null tag or message into the text "null" instead of passing
			// null to Log.
			Log.i(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg, Object extra) {
		info(tag, msg + " " + extra);
	}

	public static void d(String tag, String msg) {
		if (IFlytekLog.isOpen()) {
			Log.d(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (IFlytekLog.isOpen()) {
			Log.w(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (IFlytekLog.isOpen()) {
			Log.e(String.valueOf(tag), String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (IFlytekLog.isOpen()) {
			Log.e(String.valueOf(tag), String.valueOf(msg), tr);
		}
	}
}
