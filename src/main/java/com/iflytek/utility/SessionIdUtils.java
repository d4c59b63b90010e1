package com.iflytek.utility;

import java.util.UUID;

/**
 * Ids of upload sessions: each call gives a new one, so no two blocks share a session.
 */
public final class SessionIdUtils {

	private SessionIdUtils() {
	}

	public static String newSessionId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
