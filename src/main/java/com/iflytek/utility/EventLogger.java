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

}
