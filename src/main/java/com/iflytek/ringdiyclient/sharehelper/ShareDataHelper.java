/*
 * Holds one shared bitmap, and the stream it was decoded from, for the share flow. Setting the
 * stream decodes it at once. If decoding runs out of memory, it rereads the marked stream at a
 * quarter of the width and height. clear recycles the bitmap and closes the stream.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Title: 分享内容类
 *       将内容放在单例对象里
 *       使用完需要置空，释放内容
 */
public class ShareDataHelper {
	public static ShareDataHelper mShareDataHelper;

	public Bitmap mShareBitmap;

	public InputStream mShareBitmapIsm;

	/**
	 * Creates the shared instance on first use and returns the same one afterwards.
	 */
	public static ShareDataHelper getInstance() {
		if (mShareDataHelper == null) {
			mShareDataHelper = new ShareDataHelper();
		}
		return mShareDataHelper;
	}

	public Bitmap getShareBitmap() {
		return mShareBitmap;
	}

	public void setShareBitmap(Bitmap shareBitmap) {
		mShareBitmap = shareBitmap;
	}

	public InputStream getShareBitmapIsm() {
		return mShareBitmapIsm;
	}

	/**
	 * Decoding happens here, so mShareBitmap is updated as soon as a stream is set; a null stream
	 * leaves the current bitmap as it is.
	 */
	public void setShareBitmapIsm(InputStream shareBitmapIsm) {
		mShareBitmapIsm = shareBitmapIsm;
		createBitmap();
	}

	private void createBitmap() {
		if (mShareBitmapIsm == null)
			return;
		// The start is marked so that the second load can read the picture again from its start.
		if (!mShareBitmapIsm.markSupported())
			mShareBitmapIsm = new BufferedInputStream(mShareBitmapIsm);
		// A limit of Integer.MAX_VALUE lets reset return to the start however much the first
		// decode consumed.
		mShareBitmapIsm.mark(Integer.MAX_VALUE);
		try {
			mShareBitmap = BitmapFactory.decodeStream(mShareBitmapIsm, null,
					null);
		} catch (OutOfMemoryError e) {
			// 分配内存错误，进行二次图片的加载
			try {
				// A failed reset is only logged, and the second decode then reads from wherever
				// the stream stands.
				mShareBitmapIsm.reset();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4; // 图片宽高各缩小为原来的1/4
			mShareBitmap = BitmapFactory
					.decodeStream(mShareBitmapIsm, null, opts);
		}
	}

	/**
	 * Both fields are set to null after release, so later getters return null. If close throws,
	 * the stream field stays set.
	 */
	public void clear() {
		if (mShareBitmap != null) {
			mShareBitmap.recycle();
			mShareBitmap = null;
		}
		try {
			if (mShareBitmapIsm != null) {
				mShareBitmapIsm.close();
				mShareBitmapIsm = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
