package com.iflytek.http.protocol.queryfreesendskin;

/**
 * Told the course of a ThemeRequester: the request started (its type id, and whether it is read
 * from the cache), the first page of free-send themes (from the cache or the server), a further
 * page (with every page so far), the end of the list, or an error (code and text).
 */
public interface ThemeRequestListener {

	void onThemeRequestStart(int reqType, boolean loadFromCache);

	void onThemeRequestComplte(FreeSendThemeResult result);

	void onThemeRequestError(String returnCode, String returnDesc);

	void onThemeNoMore();

	void onThemeRequestMoreComplete(FreeSendThemeResult result);
}
