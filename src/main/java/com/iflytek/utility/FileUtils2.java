/*
 * Static file helpers that report failure by returning false, null or an empty string rather than
 * throwing. copyFile and readBytes release their streams through closeQuietly, which FileLogger
 * also uses.
 */
package com.iflytek.utility;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File reading, writing, copying and deleting.
 */
public final class FileUtils2 {

	private FileUtils2() {
	}

	public static void close(Closeable c) {
		closeQuietly(c);
	}

	public static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/** True when every path names an existing file. */
	public static boolean allExist(List<String> paths) {
		// A null list counts as false. An empty list returns true because the loop never runs.
		if (paths == null) {
			return false;
		}
		for (String p : paths) {
			// A null entry counts as a missing file.
			if (p == null || !new File(p).exists()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Copies src to dest. An existing dest is replaced only with overwrite; with deleteSrc the
	 * source is removed afterwards. Returns false when nothing was copied.
	 */
	public static boolean copyFile(File src, File dest, boolean overwrite, boolean deleteSrc) {
		if (src == null || dest == null || !src.isFile()) {
			return false;
		}
		if (dest.exists()) {
			if (!overwrite) {
				return false;
			}
			// With overwrite, the old destination is removed before the copy starts.
			dest.delete();
		}
		File parent = dest.getParentFile();
		// Missing parent directories are created so FileOutputStream can open a path in a new
		// folder.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			// On failure, out is closed and nulled so the finally block does not close it again.
			// The partial destination is then deleted, so no truncated copy is left behind.
			closeQuietly(out);
			out = null;
			dest.delete();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		// The source is removed only after a complete copy. The result does not reflect whether
		// this delete succeeded.
		if (deleteSrc) {
			src.delete();
		}
		return true;
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File f = new File(path);
		// Returns false both when the file is missing and when the delete fails.
		return f.exists() && f.delete();
	}

	public static boolean deleteFile(File f) {
		return f != null && f.exists() && f.delete();
	}

	/** Deletes a directory with all it holds. */
	public static boolean deleteDir(String path) {
		return path != null && deleteDir(new File(path));
	}

	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		// For a plain file, listFiles returns null, so the call simply deletes that file.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isDirectory()) {
					// Results from nested deletes are ignored. The final delete of dir fails if
					// anything inside remained, so only the top-level result reflects the whole
					// tree.
					deleteDir(c);
				} else {
					c.delete();
				}
			}
		}
		return dir.delete();
	}

	/** Extension after the last dot of the last path segment, without the dot; "" if none. */
	public static String getExtension(String name) {
		if (name == null) {
			return "";
		}
		// The query is dropped first, so "a.mp3?v=1.2" gives "mp3", not "2".
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		int slash = name.lastIndexOf('/');
		int dot = name.lastIndexOf('.');
		// A dot that starts the last segment, or one in a directory name, or a trailing dot all
		// give "". For example, "/d/.nomedia" has slash 2 and dot 3, and "dir.v2/file" has its dot
		// before the slash.
		if (dot <= slash + 1 || dot == name.length() - 1) {
			return "";
		}
		return name.substring(dot + 1);
	}

	/** Extension with its dot, e.g. ".mp3"; "" if none. */
	public static String getSuffix(String name) {
		String ext = getExtension(name);
		return ext.length() == 0 ? "" : "." + ext;
	}

	public static byte[] readBytes(String path) {
		if (path == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The whole file is held in memory. Any read error returns null instead of a partial
			// array.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	public static byte[] readFile(String path) {
		return readBytes(path);
	}

	/**
	 * The caller keeps ownership of the stream: it is flushed but not closed.
	 */
	public static boolean writeBytes(OutputStream out, byte[] data) {
		if (out == null || data == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
