/*
 * Slides a view into sight by animating its bottom margin from minus its measured height up to
 * zero. The constructor does the setup at once: it measures the view, hides it behind the negative
 * margin and makes the view and its parent visible. Subclasses can change the curve through
 * marginAt and the final state through onEnd.
 */
package com.iflytek.control;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开动画：视图从收起（下边距为负的自身高度）滑出到完全显示（下边距 0）。
 * 动画由视图的父布局启动，视图本身的下边距随动画变化。
 */
public class ExpandAnimation extends Animation {

    public static final int DURATION = 250;

    protected final View mView;
    protected final ViewGroup.MarginLayoutParams mParams;
    protected int mHeight;

    public ExpandAnimation(View view) {
        mView = view;
        mParams = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? (ViewGroup.MarginLayoutParams) view.getLayoutParams() : null;
        setDuration(DURATION);
        // Unbounded measure specs give the view's natural height even if it has not been laid out
        // yet.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        if (mParams != null) {
            // Without margin layout params only the visibility changes and the view appears at
            // once.
            mParams.bottomMargin = -mHeight;
        }
        view.setVisibility(View.VISIBLE);
        showParent(true);
    }

    protected final void showParent(boolean show) {
        if (mView.getParent() instanceof View) {
            ((View) mView.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The bottom margin at animation time {@code t} (0..1). */
    protected int marginAt(float t) {
        // Example: height 120 at t 0.5 gives -120 + 60 = -60; at t 1 it gives exactly 0.
        return -mHeight + (int) (mHeight * t);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (mParams != null) {
            mParams.bottomMargin = marginAt(interpolatedTime);
            // The margin is changed inside the existing params object, so a layout pass has to be
            // requested on each frame for the change to show.
            mView.requestLayout();
        }
        if (interpolatedTime >= 1.0f) {
            onEnd();
        }
    }

    /** Called once the animation reached its end state. */
    protected void onEnd() {
        if (mParams != null) {
            mParams.bottomMargin = 0;
        }
    }
}
