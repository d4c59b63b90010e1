package com.iflytek.utility;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Files kept in one directory under a byte and an entry limit; trim removes the oldest files
 * until both limits hold.
 */
public class DiskCache {

	private final File mDir;

	/** Most bytes the directory may hold; 0 or less means no limit. */
	public long byteLimit;

	/** Most files the directory may hold; 0 or less means no limit. */
	public int entryLimit;

	public DiskCache(File dir) {
		mDir = dir;
	}

	public File getFile(String key) {
		return new File(mDir, key);
	}

	public boolean remove(String key) {
		return key != null && getFile(key).delete();
	}

	/** Deletes the oldest files until the directory is within byteLimit and entryLimit. */
	public void trim() {
		File[] files = mDir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		int count = files.length;
		for (File f : files) {
			boolean overBytes = byteLimit > 0 && total > byteLimit;
			boolean overCount = entryLimit > 0 && count > entryLimit;
			if (!overBytes && !overCount) {
				break;
			}
			long len = f.length();
			if (f.delete()) {
				total -= len;
				count--;
			}
		}
	}
}
