package com.iflytek.ringitemdownload;

import java.io.Serializable;

/**
 * The ring downloads the client remembers. A new record set holds none: saved at exit, after the
 * temporary ring files are deleted, it makes the client forget them.
 */
public class RingDownloadRecords implements Serializable {

	private static final long serialVersionUID = 1L;

	public RingDownloadRecords() {
	}
}
