/*
 * Draws a clockwise arc from the top of the view whose sweep follows playback progress.
 * startProgress begins a tick that, every 100 ms, reads the current and total milliseconds from
 * the CircleProvider, turns them into an angle and redraws. stopProgress and detaching from the
 * window cancel the tick, and stopProgress also clears the arc. A positive total from the provider
 * wins; otherwise the duration given to startProgress is used.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：startProgress 后按 CircleProvider 给出的播放位置/总长度画出外圈进度，stopProgress 清空。
 */
public class CircleProgress extends View {

    private static final int REFRESH_INTERVAL = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private CircleProvider mProvider;
    private boolean mRunning;
    private int mDuration;
    /**
     * Arc angle in degrees, from 0 to 360; 0 draws nothing.
     */
    private float mSweep;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#f2438c"));
    }

    public void setProvider(CircleProvider provider) {
        mProvider = provider;
    }

    /** Starts drawing the progress of something that plays for {@code duration} ms. */
    public void startProgress(int duration) {
        mDuration = duration;
        mRunning = true;
        mSweep = 0;
        // Removing any pending tick first keeps a second start from running two ticks at once.
        removeCallbacks(mTick);
        post(mTick);
    }

    public void stopProgress() {
        mRunning = false;
        removeCallbacks(mTick);
        mSweep = 0;
        invalidate();
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            int max = mDuration;
            int cur = 0;
            if (mProvider != null) {
                cur = mProvider.getCurProgressInMilli();
                int providerMax = mProvider.getMaxProgressInMilli();
                if (providerMax > 0) {
                    max = providerMax;
                }
            }
            // Example: 15000 ms played of 60000 gives 360*15000/60000 = 90 degrees, a quarter
            // circle. A position past the end is capped at a full circle, and with no positive
            // total the sweep is 0.
            mSweep = max > 0 ? Math.min(360f, 360f * cur / max) : 0;
            invalidate();
            // The tick reschedules itself until mRunning turns false or its callbacks are removed.
            postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSweep <= 0) {
            return;
        }
        float half = mPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width so the thick line stays inside the view.
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        // -90 starts the arc at twelve o'clock, and false draws only the outline arc, not a wedge
        // to the centre.
        canvas.drawArc(mRect, -90, mSweep, false, mPaint);
    }
}
