/*
 * Moves the square's banner pager one page forward with animation, wrapping to the first page
 * after the last; it does nothing when the adapter is missing or has one page or none.
 */
package com.iflytek.ui.ringshow;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 横幅自动翻到下一页（多于一页时）。
 */
class AutoScrollTask implements Runnable
{
    private final RingShowViewEntity1 mEntity;

    AutoScrollTask(RingShowViewEntity1 entity)
    {
        mEntity = entity;
    }

    @Override
    public void run()
    {
        PagerAdapter adapter = mEntity.bannerPager.getAdapter();
        if (adapter != null && adapter.getCount() > 1)
        {
            // Example: with 3 pages and page 2 current, (2 + 1) % 3 = 0, so the pager wraps back
            // to page 0.
            int next = (mEntity.bannerPager.getCurrentItem() + 1) % adapter.getCount();
            mEntity.bannerPager.setCurrentItem(next, true);
        }
    }
}
