package com.iflytek.idata.config;

/**
 * Keys of the collector's state preferences.
 */
public final class DataKeys {

	private DataKeys() {
	}

	/** When the current foreground stretch started, -1 while in the background. */
	public static final String START_MILLIS = "start_millis";
	/** When the last foreground stretch ended. */
	public static final String END_MILLIS = "end_millis";
	/** Length of the last foreground stretch. */
	public static final String DURATION = "duration";
	/** Session of the last foreground stretch. */
	public static final String SESSION_ID = "session_id";
}
