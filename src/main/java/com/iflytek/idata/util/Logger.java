/*
 * Wraps android.util.Log for the collector. Debug and info lines are written only after
 * setDebug(true); warn and error lines are always written. String.valueOf turns a null message
 * into "null".
 */
package com.iflytek.idata.util;

import android.util.Log;

/**
 * The collector's log; debug and info lines only in debug mode.
 */
public final class Logger {

	/**
	 * volatile so that a setDebug on one thread is seen by callers on other threads.
	 */
	private static volatile boolean sDebug;

	private Logger() {
	}

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void debug(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void info(String tag, String msg) {
		if (sDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
