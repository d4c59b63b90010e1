package com.iflytek.http;

/**
 * The queue of the running protocol requests, as the screens reach it to cancel the requests of
 * a type id (those registered with HttpRequestManager).
 */
public final class HttpManager {

	public static final HttpManager instance = new HttpManager();

	/** The running requests; the same object as instance. */
	public static final HttpManager requestQueue = instance;

	private HttpManager() {
	}

	/** Cancels the running requests of the type id; returns how many. */
	public int cancel(int requestType) {
		return HttpRequestManager.cancelRequest(requestType);
	}

	public int cancelByType(int requestType) {
		return cancel(requestType);
	}
}
