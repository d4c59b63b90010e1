/*
 * Base for URL-backed items, holding a cache file path, a start time in milliseconds and a
 * URL-request listener. requestUrl only stores the listener. The result reaches it when
 * notifyRequestUrlResult is called, and only if a listener is set. getUrl returns null and
 * getFormat returns 0 unless a subclass overrides them.
 */
package com.iflytek.lib.audioplayer.item;

import android.content.Context;

import com.iflytek.lib.utility.logprinter.Logger;

public abstract class UrlMusicItem extends PlayableItem {

	private RequestUrlListener mListener;
	/** 起始时间，从0开始 */
	private int mStartMills = 0;
	
	private String mCacheFilePath;
	
	public UrlMusicItem() {
		super();
	}

	public UrlMusicItem(String cache) {
		super();
		mCacheFilePath = cache;
	}

	@Override
	public String getCacheFile()
	{
		return mCacheFilePath;
	}
	
	@Override
	public void setCacheFile(String request)
	{
		mCacheFilePath = request;
	}
	
	/**
	 * 设置起始时间
	 * @param start 起始时间，单位毫秒
	 */
	public void setStartMills(int start) {
		this.mStartMills = start;
	}
	
	/**
	 * 获取起始时间
	 * @return 毫秒
	 */
	public int getStartMills() {
		return mStartMills;
	}
	
	/**
	 * 设置请求url结果的回调
	 * @param ctx 上下文
	 * @param listener 请求结果回调
	 */
	public void requestUrl(Context ctx, RequestUrlListener listener) {
		mListener = listener;
	}

	public void notifyRequestUrlResult(String url, int error, String msg) {
		if (mListener != null) {
			mListener.onRequestUrlComplete(url, error, msg);
		}
	}
	
	/**
	 * Only logs. The listener is kept, so a later notifyRequestUrlResult still reaches it.
	 */
	public void cancelReqeust() {
		Logger.log().e("player_dev", "\u505c\u6b62\u8bf7\u6c42\u64ad\u653eurl...");
	}
	
	public int getFormat() {
		return 0;
	}
	
	public String getUrl() {
		return null;
	}
	
}
