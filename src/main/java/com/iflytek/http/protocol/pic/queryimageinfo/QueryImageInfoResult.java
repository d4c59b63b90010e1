/*
 * Holds the single script returned by an image-info query and exposes that script's detail list.
 */
package com.iflytek.http.protocol.pic.queryimageinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.pic.YouTuDetailInfo;
import com.iflytek.http.protocol.pic.YouTuDetailScriptInfo;

import java.util.List;

public class QueryImageInfoResult extends BaseResult
{
	private YouTuDetailScriptInfo mScriptInfo;

	public void setScriptInfo(YouTuDetailScriptInfo dsInfo)
	{
		this.mScriptInfo = dsInfo;
	}

	public YouTuDetailScriptInfo getImageScriptInfo()
	{
		return this.mScriptInfo;
	}

	public List<YouTuDetailInfo> getYouTuDetailList()
	{
		// Returns null when no script element was parsed; otherwise returns the script's own
		// detail list.
		return this.mScriptInfo == null ? null : this.mScriptInfo.getYouTuDetailList();
	}
}
