package com.iflytek.utility;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Deleting files and directories, and telling the media scanner of a file.
 */
public final class FileUtils {

	private FileUtils() {
	}

	public static boolean deleteDir(String path) {
		return FileUtils2.deleteDir(path);
	}

	public static boolean deleteFile(String path) {
		return FileUtils2.deleteFile(path);
	}

	/** Asks the media scanner to read the file again. */
	public static void refreshFile(String path) {
		if (path == null) {
			return;
		}
		android.content.Context context = com.iflytek.ui.MyApplication.getInstance();
		if (context != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
		}
	}
}
