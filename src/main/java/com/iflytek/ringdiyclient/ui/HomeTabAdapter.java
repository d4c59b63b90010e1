/*
 * Serves a fixed list of fragment instances to a ViewPager by position; the list is held by
 * reference, not copied.
 */
package com.iflytek.ringdiyclient.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页各tab页面的适配器，页面一直保留
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public HomeTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the visible page is moved to RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
