/*
 * Appends timestamped lines to ringdiyclient/log/protocol.log on external storage. It writes only
 * after setIsSupportOuputLog(true) and only while StorageUtils reports the card available. Because
 * the flag starts false, nothing is written by default. log and delete synchronize on the class,
 * so an append never overlaps a delete.
 */
package com.iflytek.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends protocol traces to a log file on the external storage while output is switched on.
 */
public final class FileLogger {

	private static boolean sSupportOutputLog = false;

	private FileLogger() {
	}

	public static void setIsSupportOuputLog(boolean support) {
		sSupportOutputLog = support;
	}

	static File getLogFile() {
		return new File(Environment.getExternalStorageDirectory(), "ringdiyclient/log/protocol.log");
	}

	public static synchronized void log(String text) {
		if (!sSupportOutputLog || !StorageUtils.isSdCardAvailable()) {
			return;
		}
		File f = getLogFile();
		File dir = f.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileWriter w = null;
		try {
			// Append mode keeps earlier entries, so the file grows until delete() is called.
			w = new FileWriter(f, true);
			w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n");
		} catch (IOException e) {
			// logging must never break the caller
		} finally {
			FileUtils2.closeQuietly(w);
		}
	}

	public static synchronized void delete() {
		File f = getLogFile();
		if (f.exists()) {
			f.delete();
		}
	}
}
