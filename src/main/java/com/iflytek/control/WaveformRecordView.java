/*
 * Draws recorded audio as one bar per frame, scaled from the per-frame gains, plus an optional
 * playback line. setData copies the gains into a list under that list's own lock, and onDraw takes
 * the same lock, so a redraw never reads the list while it is being rewritten. The complete flag
 * picks the first frame drawn. The pixel and time conversions all rest on the pair stored by
 * setSampleInfo, because one pixel is one frame of samplesPerFrame samples. Touch events are
 * forwarded unchanged to the listener.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音波形：每一帧（如 20 ms）的音量画成一像素宽的竖线，另有一条播放位置线。
 * 录音进行中（数据未完）时总显示最新的一屏；完成后从第一帧画起。触摸交给 WaveformView.WaveformListener。
 */
public class WaveformRecordView extends View {

	/**
	 * Gains are clamped to this before scaling, so any gain of 128 or more fills the full
	 * half-height above and below the centre line.
	 */
	private static final int MAX_GAIN = 128;

	private final Paint mWavePaint = new Paint();
	private final Paint mPlaybackPaint = new Paint();
	private final List<Integer> mGains = new ArrayList<Integer>();
	private boolean mComplete = true;
	private int mSampleRate = 16000;
	private int mSamplesPerFrame = 320;
	private int mPlaybackPos = -1;
	private WaveformView.WaveformListener mListener;

	public WaveformRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWavePaint.setColor(0xFF21A0E6);
		mWavePaint.setAntiAlias(false);
		mPlaybackPaint.setColor(0xFFFF5500);
		mPlaybackPaint.setStrokeWidth(2);
	}

	public void setListener(WaveformView.WaveformListener listener) {
		mListener = listener;
	}

	/** 采样率与每帧的采样数（帧与像素一一对应） */
	public void setSampleInfo(int sampleRate, int samplesPerFrame) {
		mSampleRate = sampleRate;
		mSamplesPerFrame = samplesPerFrame;
	}

	/**
	 * 各帧的音量（采样高字节的峰值，0..128）；null 清空。complete 为 false 表示录音仍在进行。
	 */
	public void setData(List<Integer> gains, boolean complete) {
		synchronized (mGains) {
			mGains.clear();
			if (gains != null) {
				mGains.addAll(new ArrayList<Integer>(gains));
			}
		}
		mComplete = complete;
		invalidate();
	}

	/** 播放位置线的横坐标，-1 不画 */
	public void setPlayback(int pixel) {
		mPlaybackPos = pixel;
	}

	/** 像素（帧）对应的毫秒 */
	public int pixelToPosition(int pixel) {
		// With the defaults (16000 Hz, 320 samples per frame), pixel 50 gives 50*1000*320/16000 =
		// 1000 ms. The long arithmetic keeps the product from overflowing int.
		return (int) (pixel * 1000L * mSamplesPerFrame / mSampleRate);
	}

	/** 毫秒对应的像素（帧） */
	public int positionToPixel(int msec) {
		return (int) ((long) msec * mSampleRate / (1000L * mSamplesPerFrame));
	}

	public double framesToSeconds(int frames) {
		return (double) frames * mSamplesPerFrame / mSampleRate;
	}

	/** 宽度（像素，即帧数）对应的秒数 */
	public double widthToSeconds(int width) {
		return framesToSeconds(width);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();
		int center = height / 2;
		synchronized (mGains) {
			int count = mGains.size();
			// Incomplete and wider than the view: with 500 gains and width 300, drawing starts at
			// frame 200, so the newest 300 frames fill the view. When complete, frames past the
			// width are not drawn.
			int first = (!mComplete && count > width) ? count - width : 0;
			for (int x = 0; x < width && first + x < count; x++) {
				int gain = mGains.get(first + x);
				// Example: height 100 gives centre 50, and gain 64 gives h = 64*50/128 = 25, a
				// line from y 25 to 76.
				int h = Math.min(gain, MAX_GAIN) * center / MAX_GAIN;
				canvas.drawLine(x, center - h, x, center + h + 1, mWavePaint);
			}
		}
		if (mPlaybackPos >= 0) {
			canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, height, mPlaybackPaint);
		}
		if (mListener != null) {
			mListener.waveformDraw();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mListener.waveformTouchStart(event.getX());
			break;
		case MotionEvent.ACTION_MOVE:
			mListener.waveformTouchMove(event.getX());
			break;
		case MotionEvent.ACTION_UP:
			mListener.waveformTouchEnd();
			break;
		default:
			break;
		}
		// Returning true for every action, DOWN included, keeps the following move and up events
		// coming to this view.
		return true;
	}
}
