/*
 * Scales images to the current screen relative to a 480x800 reference layout. The static methods
 * compute a target size by applying the screen/480 and screen/800 ratios to a source size. An
 * instance works the same way: its constructor precomputes a background drawable's intrinsic size
 * and the same ratios, and its image loader and GifView callbacks then use those values.
 */
package com.iflytek.ringdiyclient.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.control.GifView;
import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

public class VoiceShowImageStrechHelper implements ImageLoader.ImageProcessor, GifView.ImageStrecher {
	private int mWidth;
	private int mHeight;
	private float mXRatio;
	private float mYRatio;

	/**
	 * On a 720x1280 screen a 100x50 bitmap gets ratios 1.5 and 1.6, so 150x80; the casts truncate.
	 * When the size would not change, as on a 480x800 screen, it returns null instead of a bitmap.
	 */
	public static Bitmap strechImage(Activity activity, Bitmap src) {
		int resWidth = src.getWidth();
		int resHeight = src.getHeight();

		int standardWidth = 480;
		int standardHeight = 800;

		float resXRatio;
		float resYRatio;

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		int width = sp.mWidth;
		int height = sp.mHeight;

		float newXRatio = (float) width / standardWidth;
		float newYRatio = (float) height / standardHeight;
		resXRatio = newXRatio;
		resYRatio = newYRatio;

		int newWidth = (int) (resXRatio * resWidth);
		int newHeight = (int) (resYRatio * resHeight);

		if (newWidth != resWidth || newHeight != resHeight)
			return BitmapStretcher.getStretchBitmap(src, newWidth, newHeight);
		else
			return null;
	}

	/**
	 * Takes the base size from the drawable resId when that is nonzero, else from src, and always
	 * returns a stretched bitmap, even if the size is unchanged.
	 */
	public static Bitmap strechImage(Activity activity, int resId, Bitmap src) {
		int resWidth;
		int resHeight;
		if (resId != 0) {
			Drawable d = activity.getResources().getDrawable(resId);
			resWidth = d.getIntrinsicWidth();
			resHeight = d.getIntrinsicHeight();
		} else {
			resWidth = src.getWidth();
			resHeight = src.getHeight();
		}

		int standardWidth = 480;
		int standardHeight = 800;

		float resXRatio;
		float resYRatio;

		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		int width = sp.mWidth;
		int height = sp.mHeight;

		float newXRatio = (float) width / standardWidth;
		float newYRatio = (float) height / standardHeight;
		resXRatio = newXRatio;
		resYRatio = newYRatio;

		int newWidth = (int) (resXRatio * resWidth);
		int newHeight = (int) (resYRatio * resHeight);

		return BitmapStretcher.getStretchBitmap(src, newWidth, newHeight);
	}

	public VoiceShowImageStrechHelper(Activity activity, int bg) {
		try {
			Drawable d = activity.getResources().getDrawable(bg);
			mWidth = d.getIntrinsicWidth();
			mHeight = d.getIntrinsicHeight();
		} catch (Exception e) {
			mWidth = 0;
			mHeight = 0;
		}
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
		int width = sp.mWidth;
		int height = sp.mHeight;

		int standardWidth = 480;
		int standardHeight = 800;

		mXRatio = (float) width / standardWidth;
		mYRatio = (float) height / standardHeight;
	}

	/**
	 * The ratio fallback is used only when both sizes are zero.
	 */
	@Override
	public Bitmap processImage(Bitmap src) {
		return (0 == mWidth && 0 == mHeight) ? BitmapStretcher.getStretchBitmap(src, mXRatio, mYRatio)
				: BitmapStretcher.getStretchBitmap(src, mWidth, mHeight);
	}

	/**
	 * Always targets the drawable's intrinsic size, with no ratio fallback.
	 */
	@Override
	public Bitmap strechImage(Bitmap src) {
		return BitmapStretcher.getStretchBitmap(src, mWidth, mHeight);
	}
}
