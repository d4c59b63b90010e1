package com.iflytek.utility;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to a given size.
 */
public final class BitmapStretcher {

	private BitmapStretcher() {
	}

	/** The bitmap scaled to width x height; the source itself when either size is not positive. */
	public static Bitmap getStretchBitmap(Bitmap src, int width, int height) {
		if (src == null || width <= 0 || height <= 0) {
			return src;
		}
		if (src.getWidth() == width && src.getHeight() == height) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, width, height, true);
	}

	/** The bitmap scaled by the two ratios. */
	public static Bitmap getStretchBitmap(Bitmap src, float xRatio, float yRatio) {
		if (src == null) {
			return null;
		}
		return getStretchBitmap(src, Math.round(src.getWidth() * xRatio), Math.round(src.getHeight() * yRatio));
	}
}
