package com.iflytek.ringitemdownload;

import java.io.Serializable;

/**
 * Caller data handed to DownloadManager2.download and given back with every callback of that
 * download, so one listener can tell its downloads apart.
 */
public class DownloadCallbackInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Kind of download, as the caller counts it. */
	public int type;

	/** Position of the item in the caller's list, -1 when none. */
	public int position = -1;

	/** Anything else the caller wants back. */
	public Object extra;

	public DownloadCallbackInfo() {
	}

	public DownloadCallbackInfo(int type, int position, Object extra) {
		this.type = type;
		this.position = position;
		this.extra = extra;
	}
}
