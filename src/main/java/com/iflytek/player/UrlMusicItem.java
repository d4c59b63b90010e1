package com.iflytek.player;

import android.content.Context;

/**
 * An item whose play url is fetched on demand: requestUrl starts the fetch and the subclass reports
 * the result through notifyRequestUrlResult. getPlayerID names the player.
 */
public abstract class UrlMusicItem extends AbstractPlayableItem {

	private final String mAlias;
	private RequestUrlListener mRequestUrlListener;

	public UrlMusicItem(String alias) {
		mAlias = alias;
	}

	public String getAlias() {
		return mAlias;
	}

	public abstract PlayerType getPlayerID();

	@Override
	public PlayerType getPlayerType() {
		return getPlayerID();
	}

	@Override
	public String getPath() {
		return getUrl();
	}

	public boolean isSupportAudioCache() {
		return false;
	}

	/** Whether a slow (mobile) connection should download the audio in parts. */
	public boolean useSegmentedDownload() {
		return false;
	}

	/** Starts fetching the url; subclasses send their request after calling this. */
	public void requestUrl(Context context, RequestUrlListener listener) {
		mRequestUrlListener = listener;
		if (listener != null) {
			listener.onReqeustUrlStart();
		}
	}

	/** Drops the pending fetch. */
	public void cancelReqeust() {
		RequestUrlListener l = mRequestUrlListener;
		mRequestUrlListener = null;
		if (l != null) {
			l.onReqeustUrlCancel();
		}
	}

	@Override
	public void cancelRequest() {
		super.cancelRequest();
		cancelReqeust();
	}

	/** Reports the fetched url (error 0) or the failure to the listener of requestUrl and to the player. */
	protected void notifyRequestUrlResult(String url, int error, String msg) {
		RequestUrlListener l = mRequestUrlListener;
		mRequestUrlListener = null;
		if (l != null) {
			l.onRequestUrlComplete(url, error, msg);
		}
		notifyListener(url, error, msg);
	}

	/** The player waits for the url: the fetch starts now. */
	@Override
	public void setListener(PlayableItemListener listener) {
		super.setListener(listener);
		if (listener != null) {
			requestUrl(PlayerService.getAppContext(), null);
		}
	}
}
