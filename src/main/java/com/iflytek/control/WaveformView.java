/*
 * Draws a loaded sound file as a flat bar between equal side margins, with the selected span and a
 * playback line over it. It converts between widths inside that bar and seconds, milliseconds or
 * frames. Selection and playback are view x coordinates, but the conversions take widths within
 * the bar, so callers first subtract getWaveStart. The total duration is the file's frame count
 * times samples per frame divided by its sample rate. setSoundFile and reset clear the selection
 * and playback position, and touches are forwarded to the WaveformListener.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.ui.create.soundfile.CheapSoundFile;

/**
 * 整首歌铺满控件宽度（两侧留出 getWaveStart 的边距）的波形条，标出选中的一段和播放位置。
 * 位置都是控件内的横坐标像素，换算成时间时先减去 getWaveStart。触摸交给 WaveformListener。
 */
public class WaveformView extends View {

	public interface WaveformListener {
		void waveformTouchStart(float x);

		void waveformTouchMove(float x);

		void waveformTouchEnd();

		/** 每次重画后调用 */
		void waveformDraw();
	}

	private final Paint mWavePaint = new Paint();
	private final Paint mSelectedPaint = new Paint();
	private final Paint mPlaybackPaint = new Paint();
	private WaveformListener mListener;
	private CheapSoundFile mSoundFile;
	private int mSelectionStart = -1;
	private int mSelectionEnd = -1;
	private int mPlaybackPos = -1;
	/**
	 * Side margin in pixels, 12 dp scaled by screen density once at construction.
	 */
	private final int mMargin;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMargin = (int) (12 * context.getResources().getDisplayMetrics().density);
		mWavePaint.setColor(0xFFCCCCCC);
		mSelectedPaint.setColor(0xFF21A0E6);
		mPlaybackPaint.setColor(0xFFFF5500);
		mPlaybackPaint.setStrokeWidth(2);
	}

	public void setListener(WaveformListener listener) {
		mListener = listener;
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		mSoundFile = soundFile;
		mSelectionStart = -1;
		mSelectionEnd = -1;
		mPlaybackPos = -1;
		invalidate();
	}

	public boolean isInitialized() {
		return mSoundFile != null && getWidth() > 0;
	}

	/** 去掉歌曲，清空选区与播放位置 */
	public void reset() {
		setSoundFile(null);
	}

	public int getWaveStart() {
		return mMargin;
	}

	public int getWaveEnd() {
		// Never less than the start, so a view narrower than both margins gives a zero-width bar
		// rather than a negative one.
		return Math.max(mMargin, getWidth() - mMargin);
	}

	/** 初始选区：整首歌 */
	public int getFirstStartPos() {
		return getWaveStart();
	}

	public int getFirstEndPos() {
		return getWaveEnd();
	}

	/** 选区的起止横坐标 */
	public void setParameters(int start, int end) {
		mSelectionStart = start;
		mSelectionEnd = end;
		invalidate();
	}

	/** 播放位置的横坐标，-1 不画 */
	public void setPlayback(int pos) {
		mPlaybackPos = pos;
		invalidate();
	}

	public int getPlayback() {
		return mPlaybackPos;
	}

	/**
	 * Zero when no file is loaded or the sample rate is not positive. The conversions below then
	 * return 0 instead of dividing by zero.
	 */
	private double durationSeconds() {
		if (mSoundFile == null || mSoundFile.getSampleRate() <= 0) {
			return 0;
		}
		return (double) mSoundFile.getNumFrames() * mSoundFile.getSamplesPerFrame() / mSoundFile.getSampleRate();
	}

	private int waveWidth() {
		return getWaveEnd() - getWaveStart();
	}

	/** 波形内的像素宽度对应的秒数 */
	public double pixelsToSeconds(int pixels) {
		int w = waveWidth();
		// Example: a 30 s file in a bar 300 pixels wide gives 150 pixels = 150 * 30 / 300 = 15 s.
		// A bar of zero width yields 0.
		return w <= 0 ? 0 : pixels * durationSeconds() / w;
	}

	public int secondsToPixels(double seconds) {
		double d = durationSeconds();
		// Adding 0.5 before truncating rounds to the nearest pixel. In the example above, 7.5 s
		// maps to 75 pixels.
		return d <= 0 ? 0 : (int) (seconds * waveWidth() / d + 0.5);
	}

	public int pixelsToMillisecs(int pixels) {
		return (int) (pixelsToSeconds(pixels) * 1000 + 0.5);
	}

	public int millisecsToPixels(int msecs) {
		return secondsToPixels(msecs / 1000.0);
	}

	/** 秒数对应的帧序号 */
	public int secondsToFrames(double seconds) {
		if (mSoundFile == null || mSoundFile.getSamplesPerFrame() <= 0) {
			return 0;
		}
		// Example: 1 s at 16000 Hz with 320 samples per frame is 16000/320 = frame 50, rounded to
		// the nearest frame.
		return (int) (seconds * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame() + 0.5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mSoundFile != null) {
			int height = getHeight();
			// The bar and the selection fill the middle third of the height, while the playback
			// line spans the full height.
			int band = height / 3;
			canvas.drawRect(getWaveStart(), band, getWaveEnd(), height - band, mWavePaint);
			// The initial -1 values, or an end not past the start, leave the selection undrawn.
			if (mSelectionStart >= 0 && mSelectionEnd > mSelectionStart) {
				canvas.drawRect(mSelectionStart, band, mSelectionEnd, height - band, mSelectedPaint);
			}
			if (mPlaybackPos >= 0) {
				canvas.drawLine(mPlaybackPos, 0, mPlaybackPos, height, mPlaybackPaint);
			}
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
		return true;
	}
}
