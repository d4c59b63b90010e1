package com.iflytek.http;

/**
 * The running protocol requests by type id (those registered with HttpRequestManager), for a
 * screen that cancels its requests of a type.
 */
public final class HttpTaskRegistry {

	public static final HttpTaskRegistry instance = new HttpTaskRegistry();

	private HttpTaskRegistry() {
	}

	/** Cancels the running requests of the type id; returns how many. */
	public int cancelTask(int requestType) {
		return HttpRequestManager.cancelRequest(requestType);
	}
}
