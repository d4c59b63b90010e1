package com.iflytek.utility;

import android.content.Context;

import com.iflytek.sunflower.FlowerCollector;

public final class EventLogger {

	public static void onEvent(Context context, String event) {
		// A null context drops the event without notice.
		if (context != null) {
			FlowerCollector.onEvent(context, event);
		}
	}
	
	/**
	 * 记录无数据页面
	 * @param context
	 * @param pageName
	 */
	public static void onEmptyPageError(Context context, String pageName) {
		// Event names are a fixed prefix plus pageName; a null pageName becomes the text "null" by
		// concatenation.
		onEvent(context,"err_page_empty_" + pageName);
	}

	/**
	 * 刷新错误
	 * @param context
	 * @param pageName
	 */
	public static void onPageRefreshError(Context context, String pageName) {
		onEvent(context, "err_page_refresh_" + pageName);
	}

	/**
	 * 请求更多错误
	 * @param context
	 * @param pageName
	 */
	public static void onPageMoreRequestError(Context context, String pageName) {
		onEvent(context,"err_page_req_more_" + pageName);
	}

	/** Same as onEvent. */
	public static void logEvent(Context context, String event) {
		onEvent(context, event);
	}

	/** A page failed to load: recorded as a refresh error of the page. */
	public static void onLoadFailed(Context context, String pageName) {
		onPageRefreshError(context, pageName);
	}

	/** Loading the next part of a page failed. */
	public static void onLoadMoreFailed(Context context, String pageName) {
		onPageMoreRequestError(context, pageName);
	}

	public static void onLoadMoreError(Context context, String pageName) {
		onPageMoreRequestError(context, pageName);
	}

}
