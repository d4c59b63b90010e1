package com.iflytek.download.downloaditem;

import com.iflytek.download.DownloadItem;

/**
 * Download of one picture (tag, address, file name, directory).
 */
public class PicDownloadItem extends DownloadItem {

	private static final long serialVersionUID = 1L;

	/** Assumed size of a picture before the server tells it: 50 KB. */
	public static final long DEFAULT_SIZE = 50 * 1024;

	public PicDownloadItem(String tag, String downloadUri, String fileName, String dirPath) {
		super(tag, downloadUri, fileName, dirPath);
	}

	@Override
	public long getDefaultSize() {
		return DEFAULT_SIZE;
	}
}
