/*
 * Lets a ViewPager report a tap as a click while still paging normally. It records where a touch
 * went down and, on release, calls performClick if the finger stayed within the touch slop on both
 * axes.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 能点击的 ViewPager（横幅）：手指没有滑动就抬起时当作一次点击，交给 setOnClickListener 的监听。
 */
public class MyViewPager extends ViewPager {

    /**
     * Platform distance in pixels that a finger may wander and still count as a tap.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - mDownX) < mTouchSlop && Math.abs(ev.getY() - mDownY) < mTouchSlop) {
                    performClick();
                }
                break;
            default:
                break;
        }
        // Every event still reaches ViewPager, so swipes page as before even when a click fired.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
