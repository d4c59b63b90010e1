package com.iflytek.download;

import java.util.List;

/**
 * Something that is downloaded as one or more files.
 */
public interface DownloadItemProvider {
	List<DownloadItem> getDownloadItemList();
}
