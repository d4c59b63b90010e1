package com.iflytek.utility;

/**
 * The background request pool under the name some screens use.
 */
public class RequestQueue extends BackgroundRequestPool {

	/** Listener of a RequestQueue request. */
	public interface BackgroundPoolListener extends com.iflytek.utility.BackgroundPoolListener {
	}
}
