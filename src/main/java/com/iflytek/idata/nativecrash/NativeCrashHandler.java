/*
 * At start, reports the dump files left in the app's native crash directory and then deletes them.
 * If the directory does not exist yet, it is only created and nothing is reported. Each regular
 * file yields one "crash" error, with the file name as label and up to 64 KiB of its text as
 * message.
 */
package com.iflytek.idata.nativecrash;

import android.content.Context;

import com.iflytek.idata.CollectorManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reports the native crash dumps left in the app's "idata_native_crash" directory as "crash"
 * errors, then deletes them.
 */
public class NativeCrashHandler {

	private final File mDir;

	/**
	 * The directory lies under the app's files directory.
	 */
	public NativeCrashHandler(Context context) {
		mDir = new File(context.getFilesDir(), "idata_native_crash");
	}

	public File getDumpDirectory() {
		return mDir;
	}

	/**
	 * On a first run the directory is only created, since it cannot hold dumps yet.
	 */
	public void start() {
		if (!mDir.exists()) {
			mDir.mkdirs();
			return;
		}
		File[] dumps = mDir.listFiles();
		if (dumps == null) {
			return;
		}
		for (File f : dumps) {
			if (!f.isFile()) {
				continue;
			}
			String text = read(f);
			// The file is deleted afterwards whether or not a handler was there to report it.
			if (CollectorManager.getInstance().handler != null) {
				CollectorManager.getInstance().reportError("crash", f.getName(), text);
			}
			f.delete();
		}
	}

	private static String read(File f) {
		// The buffer is capped at 65536 bytes, and a single read may return fewer bytes. A 100 KiB
		// dump gives at most its first 64 KiB, decoded as UTF-8. An empty file or a read error
		// gives "".
		byte[] buf = new byte[(int) Math.min(f.length(), 64 * 1024)];
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			int n = in.read(buf);
			return n <= 0 ? "" : new String(buf, 0, n, "UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
	}
}
