package com.iflytek.ringdiyclient.create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.ringdiyclient.R;

/**
 * A class that draws visualizations of audio data.
 */

public class VisualizerView extends View {

	protected byte[] mBytes;

	protected float[] mPoints;
	protected float[] mUpPoints;

	/**
	 * Paint object for drawing lines.
	 */
	protected Paint mForePaint = new Paint();

	int length = 100;
	int index = 20;

	private int mWidth = 0;

	protected Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            - context to access system resources through this
	 */
	public VisualizerView(Context context, AttributeSet attrs, int defStyle) {
		// Call the base class constructor
		super(context, attrs);

		// Save the context
		mContext = context;
	}

	public VisualizerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VisualizerView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Initializes the View
	 */
	private void init() {

		// 设置渐变
		LinearGradient mRadialGradient = new LinearGradient(0f, 0f, 0f, 400f,
				new int[] { 0xFFFFFFFF, 0xFF00FF00 }, null, Shader.TileMode.MIRROR);

		mBytes = null;
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setShader(mRadialGradient);
	}

	/**
	 * 设置波形
	 */
	public void setVisualizer(byte[] data, int color, int width) {

		int ncolor = 0xff00ffff;
		if (color < 0) {
			ncolor = 0xff00ffff;
		} else {
			ncolor = getResources().getColor(color);
		}
		mForePaint.setColor(ncolor);
		mForePaint.setStrokeWidth(1f);
		mForePaint.setAntiAlias(true);
		mForePaint.setStyle(Paint.Style.STROKE);

		mBytes = data;
		
		mWidth = width;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Padding is forced to 1 px per side before the width is measured, so the inner width is
		// getWidth() - 2.
		setPadding(1, 1, 1, 1);
		// Fewer than three bytes draws nothing.
		if (mBytes == null || mBytes.length < 3) {
			return;
		}
		
		int[] datas = new int[mBytes.length];
		for (int i = 0; i < mBytes.length; i++) {
			// Only magnitude is kept, from 0 to 128.
			datas[i] = Math.abs(mBytes[i]);
		}
		
		if (mPoints == null || mPoints.length < mBytes.length * 4) {
			mPoints = new float[mBytes.length * 4];
			mUpPoints = new float[mBytes.length * 4];
		}

		int height = mContext.getResources().getDimensionPixelSize(
				R.dimen.visualizer_height);
        int width = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), mBytes.length);
		// The loop runs over the inner pixel width, capped at the number of values, and reads
		// datas[i + 1] only below the last column.
		for (int i = 0; i < width; i++) {

			// The last column has no next value, so it gets no zigzag segment.
			if (i != width - 1) {
				mPoints[i * 4] = getPaddingLeft() + i;
				// A value reaches at most a third of the height from the centre with integer
				// division, e.g. height 300 and value 127 give 127 * 100 / 128 = 99 px.
				mPoints[i * 4 + 1] = height/2 - datas[i] * (height/3) / 128;
				mPoints[i * 4 + 2] = i + 1 + getPaddingLeft();
				mPoints[i * 4 + 3] = height/2 + datas[i + 1] * (height/3) / 128;
			}
			// From column 1 on, each value also draws a vertical bar centred on the mid line.
			if (i > 0) {
				mUpPoints[i * 4] = getPaddingLeft() + i;
				mUpPoints[i * 4 + 1] = height/2 + datas[i] * (height/3) / 128;
				mUpPoints[i * 4 + 2] = getPaddingLeft() + i;
				mUpPoints[i * 4 + 3] = height/2 - datas[i] * (height/3) / 128;
			}
		}

		canvas.drawLines(mPoints, mForePaint);
		canvas.drawLines(mUpPoints, mForePaint);
		
		// The buffers are dropped after every frame, so the next draw allocates them again.
		mPoints = null;
		mUpPoints = null;
	}
}
