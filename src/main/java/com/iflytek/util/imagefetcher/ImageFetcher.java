/*
 * Shows images in ImageViews without blocking the UI thread. loadImage tags the view with its url
 * and shows a memory hit directly; otherwise it puts up the loading image and hands fetch to a
 * shared pool of three threads. fetch tries the disk cache, then downloads through the
 * InputStreamProvider or plain HttpURLConnection, stores downloads that are small enough on disk,
 * decodes at the configured size and fills the memory cache. The result is posted to the main
 * thread and shown only if the view's tag still holds the same url. Without addImageCache, all
 * caching is skipped.
 */
package com.iflytek.util.imagefetcher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步取图并显示到ImageView：先查内存缓存，再查磁盘缓存，最后用InputStreamProvider（未设置时直接用HTTP）
 * 下载，按目标尺寸缩小解码。ImageView被复用时只显示最后一次请求的图。
 */
public class ImageFetcher {

	private static final int FADE_IN_TIME = 200;
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;

	/**
	 * The pool is static and shared by every ImageFetcher, so at most three loads run at once
	 * across all instances.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Context mContext;
	private final Resources mResources;
	private final int mImageWidth;
	private final int mImageHeight;
	/**
	 * The handler is bound to the main looper so results reach views on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Bitmap mLoadingBitmap;
	private boolean mFadeInBitmap = true;
	/**
	 * By default, downloads up to 10 MB (10,485,760 bytes) are also written to disk.
	 */
	private int mHttpCacheSize = HTTP_CACHE_SIZE;
	private InputStreamProvider mProvider;
	private ImageCache mImageCache;

	public ImageFetcher(Context context, int imageSize) {
		this(context, imageSize, imageSize);
	}

	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		mContext = context;
		mResources = context.getResources();
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mResources, resId);
	}

	public void setLoadingImage(Bitmap bitmap) {
		mLoadingBitmap = bitmap;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/**
	 * 下载内容也写入磁盘缓存的上限（字节）；为0时下载的内容不写磁盘
	 */
	public void setHttpCacheSize(int size) {
		mHttpCacheSize = size;
	}

	public void setInputStreamProvider(InputStreamProvider provider) {
		mProvider = provider;
	}

	public void addImageCache(ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The tag is set first, even for an empty url, so an older request still running for this
		// view no longer matches and is not shown.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			setLoading(imageView);
			return;
		}
		Bitmap cached = mImageCache != null ? mImageCache.getBitmapFromMemCache(url) : null;
		if (cached != null) {
			// A memory hit is shown at once, without the fade-in.
			imageView.setImageBitmap(cached);
			return;
		}
		setLoading(imageView);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				if (bitmap == null) {
					// A failed load leaves the loading image in place.
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The view may have been given a new url meanwhile, so the captured url is
						// compared with its current tag before the bitmap is shown.
						if (url.equals(imageView.getTag())) {
							setImageBitmap(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	private void setLoading(ImageView imageView) {
		if (mLoadingBitmap != null) {
			imageView.setImageBitmap(mLoadingBitmap);
		} else {
			imageView.setImageDrawable(null);
		}
	}

	private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// This fades from a ColorDrawable layer to the bitmap over FADE_IN_TIME (200 ms).
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(android.R.color.transparent), new BitmapDrawable(mResources, bitmap)
			});
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	Bitmap fetch(String url) {
		Bitmap bitmap = null;
		if (mImageCache != null) {
			bitmap = mImageCache.getBitmapFromDiskCache(url, mImageWidth, mImageHeight);
		}
		if (bitmap == null) {
			byte[] data = download(url);
			if (data == null) {
				return null;
			}
			// Bytes are stored only when a cache exists, the limit is positive and the data fits.
			// With the default limit, an 11 MB image is decoded but not saved.
			if (mImageCache != null && mHttpCacheSize > 0 && data.length <= mHttpCacheSize) {
				mImageCache.addFileToDiskCache(url, data);
			}
			bitmap = decodeSampledBitmapFromBytes(data, mImageWidth, mImageHeight);
		}
		// Both the disk path and the download path end here, so either one fills the memory cache.
		if (bitmap != null && mImageCache != null) {
			mImageCache.addBitmapToCache(url, bitmap);
		}
		return bitmap;
	}

	private byte[] download(String url) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (mProvider != null) {
				// A null stream from the provider means the url cannot be loaded. open is called
				// before reading, as InputStreamWithOpen requires.
				InputStreamWithOpen s = mProvider.getInputStream(url);
				if (s == null) {
					return null;
				}
				s.open();
				in = s;
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				// The 15-second connect and read timeouts limit how long a stalled server can hold
				// one of the three pool threads.
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				in = conn.getInputStream();
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The whole body is read into memory in 8 KB chunks, because fetch needs the full
			// bytes both for the disk file and for the two-pass decode.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			// Any I/O failure returns null, which fetch passes on as no image.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	public void clearMemoryCache() {
		if (mImageCache != null) {
			mImageCache.clearMemoryCache();
		}
	}

	public void closeCache() {
		if (mImageCache != null) {
			mImageCache.close();
			// With the cache dropped, later loads skip both memory and disk until addImageCache is
			// called again.
			mImageCache = null;
		}
	}

	/**
	 * 解码时的缩小倍数：取2的幂，使缩小后的宽高都不小于要求的尺寸
	 */
	public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// A requested size that is zero or negative means no downscaling.
		if (reqWidth <= 0 || reqHeight <= 0) {
			return inSampleSize;
		}
		// Example: a 1000×800 image requested at 200×200. A factor of 2 gives 500×400 and 4 gives
		// 250×200, but 8 would give 125×100, which is too small, so the result is 4.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	static Bitmap decodeSampledBitmapFromBytes(byte[] data, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// The first pass reads only the bounds. If the bytes are not an image, outWidth and
		// outHeight are -1 and the sample size stays 1.
		BitmapFactory.decodeByteArray(data, 0, data.length, o);
		o.inSampleSize = calculateInSampleSize(o.outWidth, o.outHeight, reqWidth, reqHeight);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options o = ImageCache.boundsOf(path);
		// This uses the same two passes as the byte version, with the bounds pass done by
		// ImageCache.boundsOf.
		o.inSampleSize = calculateInSampleSize(o.outWidth, o.outHeight, reqWidth, reqHeight);
		o.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, o);
	}
}
