package com.iflytek.control.dialog;

/**
 * Told the outcome of asking the server for a free activity: got it (its text and its id), to be
 * asked later, or failed.
 */
public interface FreeActivityListener
{
	void onGetFreeActivityLater(String msg);

	void onGetFreeActivitySuccess(String text, String actId);

	void onGetFreeFailed(String msg);
}
