package com.iflytek.http.protocol.queryfreesendskin;

import android.content.Context;

/**
 * Loads the free-send themes for a screen through FreeSendThemeManager (from the cache, falling
 * back to the server, or from the server) and tells its ThemeRequestListener.
 */
public final class ThemeRequester implements FreeSendThemeManager.FreeSendThemeCallback {

	private final FreeSendThemeManager mManager;
	private final ThemeRequestListener mListener;

	public ThemeRequester(Context context, ThemeRequestListener listener) {
		mListener = listener;
		mManager = new FreeSendThemeManager(context, this);
	}

	/** Loads the themes: with loadCache, the cached ones first, else from the server. */
	public void start(boolean loadCache) {
		mManager.loadThemes(loadCache);
	}

	public void request(boolean loadCache) {
		start(loadCache);
	}

	public void requestTheme(boolean loadCache) {
		start(loadCache);
	}

	@Override
	public void onThemeRequestStart(int reqType, boolean loadFromCache) {
		if (mListener != null) {
			mListener.onThemeRequestStart(reqType, loadFromCache);
		}
	}

	@Override
	public void onThemeRequestComplete(FreeSendThemeResult result) {
		if (mListener != null) {
			mListener.onThemeRequestComplte(result);
		}
	}

	@Override
	public void onThemeRequestError(String returnCode, String returnDesc) {
		if (mListener != null) {
			mListener.onThemeRequestError(returnCode, returnDesc);
		}
	}

	@Override
	public void onThemeNoMore() {
		if (mListener != null) {
			mListener.onThemeNoMore();
		}
	}

	@Override
	public void onThemeRequestMoreComplete(FreeSendThemeResult result) {
		if (mListener != null) {
			mListener.onThemeRequestMoreComplete(result);
		}
	}
}
