/*
 * Keeps the collector's data on the device in three private preference files and one append-only
 * log file in the app's files directory. saveEvent and saveError turn an entity into JSON and
 * append it as one line. trim cuts the oldest lines so the file fits within
 * Collector.getCacheSize() megabytes. append and trim are both synchronized on the class, so a
 * trim never runs in the middle of a write.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Where the collector keeps things: three preference files (state, system config, online config)
 * and the event log, one JSON object a line, trimmed to the collector's cache size.
 */
public final class DataStore {

	/**
	 * Name of the log file, resolved under context.getFilesDir().
	 */
	static final String LOG_FILE = "idata_events.log";

	private DataStore() {
	}

	/**
	 * A null context gives null instead of preferences, so callers of all three getters check for
	 * null.
	 */
	public static SharedPreferences getStatePreferences(Context context) {
		return context == null ? null : context.getSharedPreferences("idata_state", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getSystemConfigPreferences(Context context) {
		return context == null ? null : context.getSharedPreferences("idata_system_config", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getOnlineConfigPreferences(Context context) {
		return context == null ? null : context.getSharedPreferences("idata_online_config", Context.MODE_PRIVATE);
	}

	/**
	 * Unlike the preference getters, this needs a non-null context.
	 */
	public static File getLogFile(Context context) {
		return new File(context.getFilesDir(), LOG_FILE);
	}

	public static void saveEvent(Context context, EventEntity entity) {
		if (entity != null) {
			append(context, entity.toJson());
		}
	}

	public static void saveError(Context context, ErrorEntity entity) {
		if (entity != null) {
			append(context, entity.toJson());
		}
	}

	/**
	 * Null context or line does nothing. The true flag opens the file for appending, and the
	 * trailing newline keeps one JSON object per line, which trim relies on.
	 */
	public static synchronized void append(Context context, JSONObject line) {
		if (context == null || line == null) {
			return;
		}
		FileWriter w = null;
		try {
			w = new FileWriter(getLogFile(context), true);
			w.write(line.toString());
			w.write('\n');
		} catch (IOException e) {
			com.iflytek.idata.util.Logger.error("Collector", "save event failed " + e);
		} finally {
			if (w != null) {
				try {
					w.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}

	/** Drops the oldest lines until the log fits the cache size. */
	public static synchronized void trim(Context context) {
		if (context == null) {
			return;
		}
		File f = getLogFile(context);
		// The limit in bytes is the cache size in megabytes times 1048576; a cache size of 2 gives
		// 2097152.
		long limit = Collector.getCacheSize() * 1048576L;
		if (!f.isFile() || f.length() <= limit) {
			return;
		}
		try {
			RandomAccessFile raf = new RandomAccessFile(f, "r");
			// Seeking to length minus limit and then skipping the rest of that line makes the kept
			// part start on a line boundary. For example, a 3000000-byte file with a 2097152-byte
			// limit seeks to 902848, and reading resumes after the next newline.
			raf.seek(f.length() - limit);
			raf.readLine();
			long from = raf.getFilePointer();
			// The kept tail is at most limit bytes, because it starts after the seek point.
			byte[] rest = new byte[(int) (f.length() - from)];
			raf.readFully(rest);
			raf.close();
			// Opening with false truncates the file, so only the kept tail remains.
			java.io.FileOutputStream out = new java.io.FileOutputStream(f, false);
			out.write(rest);
			out.close();
		} catch (IOException e) {
			com.iflytek.idata.util.Logger.error("Collector", "trim failed " + e);
		}
	}
}
