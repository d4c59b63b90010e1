package com.iflytek.utility;

/**
 * The background request pool under the name the list screens use.
 */
public class HttpRequestQueue extends BackgroundRequestPool {

	/** Listener of an HttpRequestQueue request. */
	public interface HttpRequestListener extends BackgroundPoolListener {
	}
}
