package com.iflytek.utility;

/**
 * A contacts fetch that runs off the main thread and can be called off: once {@link #cancelled}
 * is set, the fetch stops and its result is dropped.
 */
public class ContactFetcher {

	/** Set by the page that started the fetch when it no longer wants the result. */
	public volatile boolean cancelled = false;
}
