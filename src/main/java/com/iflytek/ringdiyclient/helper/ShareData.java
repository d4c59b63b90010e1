/*
 * Process-wide holder for background music list results that merges pages as they arrive; clear
 * drops the instance so the next getInstance starts empty.
 */
package com.iflytek.ringdiyclient.helper;

import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;

public class ShareData {

	public static ShareData mInstance = null;

	private QueryBGMusicListResult mBGMusicResult = null;
	public static ShareData getInstance() {
		if (mInstance == null) {
			mInstance = new ShareData();
		}
		return mInstance;
	}

	public static void clear() {
		mInstance = null;
	}
	
	public void addBGMusic(QueryBGMusicListResult result) {
		synchronized(this) {
			if (result == null || result.getBGMusicList() == null) {
				return;
			}
			
			// The first usable result is kept as is; later lists are appended into its list, so
			// that first result object itself grows.
			if (mBGMusicResult == null || mBGMusicResult.getBGMusicList() == null) 
				mBGMusicResult = result;
			else
				mBGMusicResult.getBGMusicList().addAll(result.getBGMusicList());
		}
		
	}
	
	public QueryBGMusicListResult getBGMusicResult() {
		synchronized(this) {
			return mBGMusicResult;
		}
	}
}
