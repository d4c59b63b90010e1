/*
 * Keeps decoded bitmaps in an LruCache sized in bytes, and raw downloaded bytes as files under a
 * per-use directory, one file per url named by its MD5 in hex. ImageCacheParams picks the
 * directory (external cache, else internal) and the memory budget. ImageFetcher reads and fills
 * both layers, and disk reads are decoded through its sampled decoder.
 */
package com.iflytek.util.imagefetcher;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * 图片的内存缓存（按字节计的LRU）与磁盘缓存（应用缓存目录下的子目录，文件名为地址的MD5）
 */
public class ImageCache {

	public static class ImageCacheParams {
		public final File diskCacheDir;
		/**
		 * The default memory budget is 4 MB (4,194,304 bytes), unless setMemCacheSizePercent
		 * replaces it.
		 */
		public int memCacheSize = 4 * 1024 * 1024;

		/**
		 * @param uniqueName 缓存子目录名，如"icon/"
		 */
		public ImageCacheParams(Context context, String uniqueName) {
			File base = context.getExternalCacheDir();
			if (base == null) {
				base = context.getCacheDir();
			}
			diskCacheDir = new File(base, uniqueName);
		}

		/**
		 * 内存缓存取应用可用内存的一个比例（0.01到0.8）
		 */
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8");
			}
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Without an ActivityManager, a 16 MB memory class is assumed. Example: percent 0.125
			// with a 64 MB class gives 0.125 × 64 × 1024 × 1024 = 8,388,608 bytes.
			int memClassMb = am != null ? am.getMemoryClass() : 16;
			memCacheSize = Math.round(percent * memClassMb * 1024 * 1024);
		}
	}

	private final ImageCacheParams mParams;
	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mParams = params;
		// LruCache requires a positive maximum size, so a budget of 0 or less becomes 1 byte and
		// almost no bitmap stays cached.
		mMemoryCache = new LruCache<String, Bitmap>(Math.max(1, params.memCacheSize)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Entries are weighed in bytes of pixel data, to match the byte budget.
				return value.getByteCount();
			}
		};
	}

	static String hashKey(String url) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Each byte becomes two lowercase hex digits, giving a 32-character file name.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the string hash is used instead, and different urls
			// can then map to one file.
			return String.valueOf(url.hashCode());
		}
	}

	public Bitmap getBitmapFromMemCache(String url) {
		return mMemoryCache == null ? null : mMemoryCache.get(url);
	}

	public File getDiskFile(String url) {
		return new File(mParams.diskCacheDir, hashKey(url));
	}

	public Bitmap getBitmapFromDiskCache(String url, int width, int height) {
		File f = getDiskFile(url);
		if (!f.exists()) {
			return null;
		}
		// The file keeps the full-size bytes and is decoded at the caller's size on every read.
		return ImageFetcher.decodeSampledBitmapFromFile(f.getAbsolutePath(), width, height);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		// An existing entry is kept rather than replaced.
		if (mMemoryCache != null && mMemoryCache.get(url) == null) {
			mMemoryCache.put(url, bitmap);
		}
	}

	public void addFileToDiskCache(String url, byte[] data) {
		File dir = mParams.diskCacheDir;
		// If the directory cannot be created, the bytes are simply not cached.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(getDiskFile(url));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write can leave a partial file, so it is removed to keep later reads from
			// decoding it.
			getDiskFile(url).delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	public void clearMemoryCache() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
		}
	}

	public void clearCache() {
		clearMemoryCache();
		// Only files directly inside the directory are deleted. listFiles returns null when the
		// directory is missing, which leaves nothing to delete.
		File[] files = mParams.diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public void close() {
		clearMemoryCache();
	}

	/**
	 * Only outWidth and outHeight are filled in; no pixels are decoded.
	 */
	static BitmapFactory.Options boundsOf(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o;
	}
}
