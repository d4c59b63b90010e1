package com.iflytek.utility;

import com.iflytek.http.protocol.BaseRequest;

/**
 * Sends like / unlike and channel requests in the background (a BackgroundRequestPool).
 */
public class LikeRequestSender extends BackgroundRequestPool {

	/** Sends the request; nobody hears the answer. */
	public void send(BaseRequest request) {
		add(request);
	}

	/** Sends the request; the listener hears the result with the tip and the caller's data. */
	public void send(BaseRequest request, String tip, Object extra, BackgroundPoolListener listener) {
		addRequest(request, tip, extra, listener);
	}
}
