/*
 * Draws the bitmap as a circle centered in the bounds, with the shorter side of the bounds as its
 * diameter, using one paint with a BitmapShader. onBoundsChange scales the bitmap so its shorter
 * side fills that diameter and centers it, cropping the longer side. draw only fills the circle.
 * The intrinsic size is a square of the bitmap's shorter side.
 */
package com.iflytek.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 把图片画成内切于边界的圆（头像）。
 */
public class CircleBitmapDrawable extends Drawable
{
	private final Bitmap mBitmap;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final BitmapShader mShader;

	public CircleBitmapDrawable(Bitmap bitmap)
	{
		mBitmap = bitmap;
		mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
	}

	@Override
	protected void onBoundsChange(Rect bounds)
	{
		super.onBoundsChange(bounds);
		int size = Math.min(bounds.width(), bounds.height());
		// Scale is the circle's size over the bitmap's shorter side, with max(1, ...) guarding an
		// empty bitmap. For example, 100x100 bounds and a 200x300 bitmap give scale 0.5, a 100x150
		// image, and a y offset of (100 - 150) / 2 = -25, so the middle part shows.
		float scale = size / (float) Math.max(1, Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
		Matrix m = new Matrix();
		m.setScale(scale, scale);
		m.postTranslate(bounds.left + (bounds.width() - mBitmap.getWidth() * scale) / 2f,
				bounds.top + (bounds.height() - mBitmap.getHeight() * scale) / 2f);
		mShader.setLocalMatrix(m);
	}

	@Override
	public void draw(Canvas canvas)
	{
		Rect b = getBounds();
		canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
	}

	@Override
	public int getIntrinsicWidth()
	{
		return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
	}

	@Override
	public int getIntrinsicHeight()
	{
		return getIntrinsicWidth();
	}

	@Override
	public void setAlpha(int alpha)
	{
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		mPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		// Reports translucent because the area outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
