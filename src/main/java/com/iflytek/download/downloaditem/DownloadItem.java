package com.iflytek.download.downloaditem;

/**
 * A plain file download (id, address, name, directory).
 */
public class DownloadItem extends com.iflytek.download.DownloadItem {

	private static final long serialVersionUID = 1L;

	public DownloadItem(String id, String downloadUri, String fileName, String dirPath) {
		super(id, downloadUri, fileName, dirPath);
	}
}
