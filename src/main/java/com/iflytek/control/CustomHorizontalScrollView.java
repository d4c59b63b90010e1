/*
 * Finds out when a horizontal scroll has stopped by sampling the scroll position every 100 ms
 * after the finger lifts. When two samples in a row match, the position is sorted into left edge,
 * right edge or middle and passed to report. report skips a position equal to the last one it
 * recorded, and the track mode decides which callbacks fire. checkTotalWidthForce lets the owner
 * treat content narrower than the view as already at the right end.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动条：滚动停下后告诉监听者停在了左端、右端还是中间。
 * TRACK_MODE 报告停止与所在位置，TRACK_EDGE 只报告两端，TRACK_MODE_RIGHT 只报告到了右端（用于加载更多）。
 * 同一端只报告一次，resetEdge 之后才再次报告。
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

    public static final int TRACK_MODE = 0;
    public static final int TRACK_EDGE = 1;
    public static final int TRACK_MODE_RIGHT = 2;

    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_RIGHT = 2;
    private static final int EDGE_MIDDLE = 3;

    /** 滚动位置的检查间隔（毫秒） */
    private static final int CHECK_INTERVAL = 100;

    private OnScrollConditionListner mListener;
    private int mTrackMode = TRACK_MODE;
    /**
     * Last recorded position, shared by onScrollStopped and checkTotalWidthForce. Because of it
     * the right edge is reported once, until resetEdge runs or another position is recorded.
     */
    private int mLastEdge = EDGE_NONE;
    /**
     * Last sampled scroll x, or -1 when no tracking is in progress.
     */
    private int mLastScrollX = -1;

    private final Runnable mScrollerTask = new Runnable() {
        @Override
        public void run() {
            int x = getScrollX();
            // While x is still changing, the task stores it and checks again. Example: samples of
            // 300, 420 and 420 are taken as a stop at the third check.
            if (x != mLastScrollX) {
                mLastScrollX = x;
                postDelayed(this, CHECK_INTERVAL);
            } else {
                mLastScrollX = -1;
                onScrollStopped();
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollConditionListner(OnScrollConditionListner listener) {
        mListener = listener;
    }

    public void setTrackMode(int mode) {
        mTrackMode = mode;
    }

    /** 忘掉上次报告的位置，使同一端可再次报告 */
    public void resetEdge() {
        mLastEdge = EDGE_NONE;
    }

    /** 开始跟踪滚动，停下时报告 */
    public void startScrollerTask() {
        removeCallbacks(mScrollerTask);
        mLastScrollX = getScrollX();
        postDelayed(mScrollerTask, CHECK_INTERVAL);
    }

    /** 内容不足一屏宽时（无法滚动）直接当作到了右端 */
    public void checkTotalWidthForce() {
        if (getChildCount() == 0) {
            return;
        }
        View child = getChildAt(0);
        if (child.getWidth() <= getWidth()) {
            report(EDGE_RIGHT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Tracking starts on lift because a fling keeps the view scrolling after the finger
            // has left.
            startScrollerTask();
        }
        return handled;
    }

    private void onScrollStopped() {
        if (mListener == null) {
            return;
        }
        if (mTrackMode == TRACK_MODE) {
            mListener.onScrollStoped();
        }
        int x = getScrollX();
        // Largest possible scroll x is the child's width minus the view's width, never negative. A
        // 1000 px child in a 400 px view gives 600.
        int maxX = getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth()) : 0;
        // Right is tested first, so content that cannot scroll (maxX 0, x 0) counts as the right
        // edge, not the left.
        if (x >= maxX) {
            report(EDGE_RIGHT);
        } else if (x <= 0) {
            report(EDGE_LEFT);
        } else {
            report(EDGE_MIDDLE);
        }
    }

    private void report(int edge) {
        if (mListener == null || edge == mLastEdge) {
            return;
        }
        switch (edge) {
            case EDGE_RIGHT:
                mLastEdge = edge;
                mListener.onScrollToRightEdge();
                break;
            case EDGE_LEFT:
                // In TRACK_MODE_RIGHT the left edge is neither reported nor recorded. So going
                // from right straight to left and back to right is not reported again unless a
                // middle stop came in between.
                if (mTrackMode != TRACK_MODE_RIGHT) {
                    mLastEdge = edge;
                    mListener.onScrollToLeftEdge();
                }
                break;
            default:
                // The middle is recorded even when it is not reported, which lets a later return
                // to either edge be reported again.
                mLastEdge = edge;
                if (mTrackMode == TRACK_MODE) {
                    mListener.onScrollToMiddle();
                }
                break;
        }
    }

    /**
     * 滚动状态监听
     */
    public interface OnScrollConditionListner {
        void onScrollStoped();

        void onScrollToLeftEdge();

        void onScrollToRightEdge();

        void onScrollToMiddle();
    }

    /** 同 OnScrollConditionListner */
    public interface ScrollConditionListener extends OnScrollConditionListner {
    }
}
