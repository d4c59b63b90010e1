/*
 * Forwards each call unchanged to the same-named method of LogUtils, so output and the IFlytekLog
 * switch behave the same whichever of the two classes a screen imports.
 */
package com.iflytek.utility;

/**
 * Same log levels as LogUtils, under the name some screens import.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void log(String tag, String msg) {
		LogUtils.log(tag, msg);
	}

	/**
	 * LogUtils appends the extra after a single space, so a null extra prints as the text null.
	 */
	public static void log(String tag, String msg, Object extra) {
		LogUtils.log(tag, msg, extra);
	}

	public static void d(String tag, String msg) {
		LogUtils.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		LogUtils.debug(tag, msg);
	}

	public static void debug(String tag, String msg, Object extra) {
		LogUtils.debug(tag, msg, extra);
	}

	public static void info(String tag, String msg) {
		LogUtils.info(tag, msg);
	}

	public static void e(String tag, String msg) {
		LogUtils.e(tag, msg);
	}
}
