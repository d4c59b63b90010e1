/*
 * Feeds a fixed list of prebuilt Views to a ViewPager, each page object being the View itself, so
 * page lookup is by identity.
 */
package com.iflytek.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 以一组现成的 View 为页面的 ViewPager 适配器。
 */
public class MyPagerAdapter extends PagerAdapter {

    private final List<View> mViews;

    public MyPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A View already attached to a parent is not added again, since adding it would throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the View; it stays in the list for reuse.
        container.removeView((View) object);
    }
}
