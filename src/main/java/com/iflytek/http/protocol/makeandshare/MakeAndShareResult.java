/*
 * Adds to the common result the share address of a makeandshare reply, which MakeAndShareParser
 * fills from the shareurl element.
 */
package com.iflytek.http.protocol.makeandshare;

import com.iflytek.http.protocol.BaseResult;

public class MakeAndShareResult extends BaseResult {
	
	private static final long serialVersionUID = 438156129365543798L;
	
	/*私有成员变量*/
	private String mShareUrl = null;
	
	/**
	 * 设置分享地址
	 */
	public void setShareUrl(String url) {
		mShareUrl = url;
	}
	
	/**
	 * 获取分享地址
	 */
	public String getShareUrl() {
		return mShareUrl;
	}

}
