package com.iflytek.player.item;

/**
 * Told the outcome of an online speech synthesis request.
 */
public interface SpeechItemCallback
{
	/** The synthesized audio is at url; extra carries what the request returned besides it. */
	void onRequestUrlComplete(String url, Object extra, Object result, Object tag);

	/** Synthesis failed with the server's description. */
	void onRequestUrlError(String description, Object extra);
}
