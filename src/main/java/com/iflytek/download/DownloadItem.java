package com.iflytek.download;

import java.io.File;
import java.io.Serializable;

/**
 * One file to download: its address, the directory and name it is saved as, and an optional local
 * copy (getCacheFilePath) that is copied instead of downloading.
 */
public class DownloadItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String tag;
	public String downloadUri;
	public String fileName;
	public String dirPath;

	public DownloadItem(String tag, String downloadUri, String fileName, String dirPath) {
		this.tag = tag;
		this.downloadUri = downloadUri;
		this.fileName = fileName;
		this.dirPath = dirPath;
	}

	public String getTag() {
		return tag;
	}

	public String getDownloadUri() {
		return downloadUri;
	}

	/** Where the file is saved: dirPath joined with fileName. */
	public String getFilePath() {
		if (dirPath == null) {
			return fileName;
		}
		return new File(dirPath, fileName == null ? "" : fileName).getPath();
	}

	/** Size assumed before the server tells the real one, in bytes. */
	public long getDefaultSize() {
		return 0;
	}

	/** A local file holding the same data, or null; such a file is copied instead of downloaded. */
	public String getCacheFilePath() {
		return null;
	}
}
