/*
 * Serializable holder for an image's index and file size, both public fields that start at 0.
 */
package com.iflytek.http.protocol.pic;

import java.io.Serializable;

public class UploadImageInfo implements Serializable {

	public int mIndex;
	public long mFileSize;
	
}
