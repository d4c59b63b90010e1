/*
 * Adds timed forward flipping to EnViewAnimator through one self-reposting runnable. The runnable
 * flips and reschedules only while flipping is set, the view is attached and it is visible. When
 * any of these fails the chain stops, and attaching or a visibility change restarts it. Each real
 * change of the shown child, and each click, is forwarded to the flip listener.
 */
package com.iflytek.ringdiyclient.common.view.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 定时自动向后翻页的EnViewAnimator。只在startFlipping之后、挂在窗口上且可见时翻页；
 * 每次换页通知EnViewFlipperListener。
 */
public class EnViewFlipper extends EnViewAnimator {

    /**
     * Milliseconds between flips when setFlipInterval is not called.
     */
    private static final int DEFAULT_INTERVAL = 3000;

    private int mFlipInterval = DEFAULT_INTERVAL;
    private boolean mAutoStart = false;
    private boolean mAttached = false;
    private EnViewFlipperListener mFlipListener;

    /** 是否已开始自动翻页（startFlipping/stopFlipping） */
    public boolean flipping = false;
    /** 同flipping */
    public boolean isFlipping = false;

    private final Runnable mFlipRunnable = new Runnable() {
        @Override
        public void run() {
            // Breaking the chain here, rather than skipping one turn, means nothing is posted
            // while hidden; onVisibilityChanged or reattaching schedules it again.
            if (flipping && mAttached && getVisibility() == View.VISIBLE) {
                showNext();
                postDelayed(this, mFlipInterval);
            }
        }
    };

    public EnViewFlipper(Context context) {
        super(context);
    }

    public EnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlipListener(EnViewFlipperListener listener) {
        mFlipListener = listener;
        // A tap on the flipper is a tap on the child it shows.
        setOnClickListener(listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlipListener != null) {
                    mFlipListener.onFlipperItemClick(getCurrentView(), getDisplayedChild());
                }
            }
        });
    }

    /**
     * Takes effect at the next scheduling; a flip already pending keeps its old delay.
     */
    public void setFlipInterval(int milliseconds) {
        mFlipInterval = milliseconds;
    }

    /** 为true时挂到窗口上即开始自动翻页 */
    public void setAutoStart(boolean autoStart) {
        mAutoStart = autoStart;
    }

    private void setFlipping(boolean value) {
        flipping = value;
        // Keeps the two public flags equal when they change through startFlipping and
        // stopFlipping.
        isFlipping = value;
    }

    public void startFlipping() {
        setFlipping(true);
        // Removing any pending run first keeps a single chain, so repeated calls do not flip twice
        // per interval.
        removeCallbacks(mFlipRunnable);
        postDelayed(mFlipRunnable, mFlipInterval);
    }

    public void stopFlipping() {
        setFlipping(false);
        removeCallbacks(mFlipRunnable);
    }

    @Override
    protected void onDisplayedChildChanged(int index, View child) {
        if (mFlipListener != null) {
            mFlipListener.onFlipperChanged(index, child);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        if (mAutoStart) {
            startFlipping();
        } else if (flipping) {
            // Resumes a flipper started before it was detached, since detaching stops the posts
            // but leaves flipping set.
            removeCallbacks(mFlipRunnable);
            postDelayed(mFlipRunnable, mFlipInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
        // Pending flips are dropped so the runnable does not fire for a detached view.
        removeCallbacks(mFlipRunnable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility change restarts the chain; an ancestor becoming visible
        // does not.
        if (changedView == this && visibility == View.VISIBLE && flipping && mAttached) {
            removeCallbacks(mFlipRunnable);
            postDelayed(mFlipRunnable, mFlipInterval);
        }
    }
}
