/*
 * Joins two callbacks: onPageSelected only raises a flag, and the listener is told the current
 * page once scrolling reaches IDLE, one notice per selection.
 */
package com.iflytek.ui.helper;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页监听：新页面滑动停稳（IDLE）后才通知 {@link OnPageSwitchInListener}，不在滑动动画中做界面切换。
 */
public class OnSmoothPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    public interface OnPageSwitchInListener {
        void onViewPageSwitchIn(int newPosition);
    }

    private final ViewPager mViewPager;
    private final OnPageSwitchInListener mListener;
    /**
     * Set when a page is selected; it keeps idle states after a drag that returns to the same page
     * from notifying.
     */
    private boolean mSelected;

    public OnSmoothPageChangeListener(ViewPager viewPager, OnPageSwitchInListener listener) {
        mViewPager = viewPager;
        mListener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        mSelected = true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && mSelected) {
            mSelected = false;
            // The position is read from the pager at idle time rather than kept from
            // onPageSelected.
            mListener.onViewPageSwitchIn(mViewPager.getCurrentItem());
        }
    }
}
