/*
 * Static forwarders from screen events and page failures to four EventLogger entry points: plain
 * events, empty-page errors, refresh errors and load-more errors. Many methods are aliases that
 * make exactly the same call with the same arguments, so picking one alias over another changes
 * nothing in what is recorded. Each method passes its context and string through unchanged.
 */
package com.iflytek.utility;

import android.content.Context;

/**
 * Event statistics of the screens; page errors become events named by kind and page.
 */
public final class EventStatUtils {

	/**
	 * Only static helpers; no instance is ever made.
	 */
	private EventStatUtils() {
	}

	/**
	 * onEvent, recordEvent and statEvent all hand the event string to the same EventLogger call.
	 */
	public static void onEvent(Context context, String event) {
		EventLogger.onEvent(context, event);
	}

	public static void recordEvent(Context context, String event) {
		EventLogger.onEvent(context, event);
	}

	public static void statEvent(Context context, String event) {
		EventLogger.onEvent(context, event);
	}

	/**
	 * An error view being shown and a refresh that came back empty are both reported as an
	 * empty-page error, so the record does not tell the two apart.
	 */
	public static void onErrorViewShown(Context context, String page) {
		EventLogger.onEmptyPageError(context, page);
	}

	public static void onRefreshEmpty(Context context, String page) {
		EventLogger.onEmptyPageError(context, page);
	}

	/**
	 * This and the ten methods after it, up to statRefreshFailed, all report a refresh error for
	 * the page, whatever the failure was (timeout, network, search).
	 */
	public static void onPageError(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onPageFail(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onPageTimeout(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onLoadFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onRefreshFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onRequestFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void onSearchFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void recordNetworkError(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void recordRequestFailure(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void statLoadFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	public static void statRefreshFailed(Context context, String page) {
		EventLogger.onPageRefreshError(context, page);
	}

	/**
	 * Load-more failures use a separate kind from the first-load refresh errors above; these four
	 * methods are interchangeable.
	 */
	public static void onLoadMoreFail(Context context, String page) {
		EventLogger.onPageMoreRequestError(context, page);
	}

	public static void onLoadMoreFailed(Context context, String page) {
		EventLogger.onPageMoreRequestError(context, page);
	}

	public static void recordLoadMoreFailed(Context context, String page) {
		EventLogger.onPageMoreRequestError(context, page);
	}

	public static void statLoadMoreFailed(Context context, String page) {
		EventLogger.onPageMoreRequestError(context, page);
	}
}
