package com.iflytek.download.downloaditem;

import com.iflytek.download.DownloadItemProvider;

import java.util.Collections;
import java.util.List;

/**
 * A plain file download (id, address, name, directory); as a provider it is its own one file.
 */
public class DownloadItem extends com.iflytek.download.DownloadItem implements DownloadItemProvider {

	private static final long serialVersionUID = 1L;

	public DownloadItem(String id, String downloadUri, String fileName, String dirPath) {
		super(id, downloadUri, fileName, dirPath);
	}

	@Override
	public List<com.iflytek.download.DownloadItem> getDownloadItemList() {
		return Collections.<com.iflytek.download.DownloadItem>singletonList(this);
	}
}
