// Stand-in for the disk cache library org.cache.store (no package registry serves it).
// A directory of serialized objects, one file per key, each with an optional time to live.
package org.cache.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;

public class CacheStore {

	private final File mDir;

	public CacheStore(File dir) {
		mDir = dir;
	}

	public File getDirectory() {
		return mDir;
	}

	private File fileOf(String key) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return new File(mDir, sb.toString());
		} catch (Exception e) {
			return new File(mDir, String.valueOf(key.hashCode()));
		}
	}

	/**
	 * Stores value under key for ttlSeconds (a negative ttl keeps it for ever). Returns the
	 * number of bytes written, -1 on failure.
	 */
	public synchronized long put(String key, Serializable value, int ttlSeconds) {
		if (key == null) {
			return -1;
		}
		if (!mDir.exists() && !mDir.mkdirs()) {
			return -1;
		}
		File f = fileOf(key);
		long expireAt = ttlSeconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + ttlSeconds * 1000L;
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeLong(expireAt);
			out.writeObject(value);
			out.flush();
		} catch (IOException e) {
			f.delete();
			return -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignored
				}
			}
		}
		return f.length();
	}

	/** The value stored under key, null when missing, expired or unreadable. */
	public synchronized Object get(String key) {
		if (key == null) {
			return null;
		}
		File f = fileOf(key);
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(f));
			long expireAt = in.readLong();
			if (expireAt < System.currentTimeMillis()) {
				in.close();
				in = null;
				f.delete();
				return null;
			}
			return in.readObject();
		} catch (Exception e) {
			return null;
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

	public synchronized boolean remove(String key) {
		return key != null && fileOf(key).delete();
	}

	public synchronized void clear() {
		File[] files = mDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
