/*
 * Draws the waveform in mBytes once into a cached ALPHA_8 bitmap, then on later draws only copies
 * that bitmap to the screen. destroyBitmap drops the cache, so the next onDraw renders the current
 * mBytes again.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.create.VisualizerView;

public class CutVisualizerView extends VisualizerView {
	
	public CutVisualizerView(Context context) {
		super(context);
	}
	
	public CutVisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CutVisualizerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected Bitmap mBitmap;
	protected Canvas mCanvas;
	
	/**
	 * After recycling, the next onDraw creates a new bitmap and canvas from the current data.
	 */
	public void destroyBitmap() {
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		setPadding(1, 1, 1, 1);
		
		// Fewer than three samples draws nothing, not even the cached bitmap.
		if (mBytes == null || mBytes.length < 3) {
			return;
		}
		
		int[] absBit = new int[mBytes.length];
		for (int i = 0; i < mBytes.length; i++) {
			absBit[i] = Math.abs(mBytes[i]);
		}
		
		// Once a bitmap exists, every later draw just copies it and skips the point math.
		if (mBitmap == null) {
			mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ALPHA_8);
			if (mCanvas == null) {
				mCanvas = new Canvas(mBitmap);
			}
		} else {
			canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
			return;
		}
		
		if (mPoints == null || mPoints.length < mBytes.length * 4) {
			mPoints = new float[mBytes.length * 4];
			mUpPoints = new float[mBytes.length * 4];
		}

		int fftHeight = mContext.getResources().getDimensionPixelSize(R.dimen.visualizer_height);
		
		// One sample per pixel of inner width, so extra samples beyond the width are ignored.
		final int count = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), mBytes.length);
		for (int i = 0; i < count; i++) {
			if(i != count - 1) {
				mPoints[i * 4] = i + getPaddingLeft();
				// Example: fftHeight 90 gives center 45 and scale 30. An amplitude of 64 gives
				// 64*30/128 = 15 in integer math, so y = 30. The segment runs from above the
				// center at i to below it at i+1.
				mPoints[i * 4 + 1] = fftHeight / 2 - absBit[i] * (fftHeight / 3) / 128;
				mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
				mPoints[i * 4 + 3] = fftHeight / 2 + absBit[i + 1] * (fftHeight / 3) / 128;
			}

			if (i > 0) {
				mUpPoints[i * 4] = i + getPaddingLeft();
				// A vertical stroke at x = i that spans the amplitude evenly above and below the
				// center.
				mUpPoints[i * 4 + 1] = fftHeight / 2 + absBit[i] * (fftHeight / 3) / 128;
				mUpPoints[i * 4 + 2] = i + getPaddingLeft();
				mUpPoints[i * 4 + 3] = fftHeight / 2 - absBit[i] * (fftHeight / 3) / 128;
			}
		}
		
		mCanvas.drawLines(mPoints, mForePaint);
		mCanvas.drawLines(mUpPoints, mForePaint);
		
		canvas.drawBitmap(mBitmap, 0, 0, mForePaint);
		
		// The point buffers and canvas are freed after rendering; only the bitmap stays as the
		// cache.
		mPoints = null;
		mUpPoints = null;
		mCanvas = null;
	}
}
