package com.iflytek.utility;

import android.media.MediaScannerConnection;

import com.iflytek.ui.MyApplication;

/**
 * Hands files to the system media scanner, so that new audio files show up in the media store
 * (and so among the local music).
 */
public final class MediaScanner {

	private MediaScanner() {
	}

	public static void scanFile(String path) {
		MyApplication app = MyApplication.getInstance();
		if (app == null || path == null) {
			return;
		}
		MediaScannerConnection.scanFile(app.getApplicationContext(), new String[] { path }, null, null);
	}
}
