package com.iflytek.utility;

import com.iflytek.http.protocol.BaseResult;

/**
 * Told the outcome of a request sent through a background request pool, with the tip and the
 * caller's data given when it was added; called on the main thread.
 */
public interface BackgroundPoolListener {
	void onBackgroundPoolRequestCompleted(BaseResult result, int requestType, String tip, Object extra);

	void onBackgroundPoolRequestError(int errorCode, int requestType, String tip, Object extra);
}
