/*
 * Serves a fixed list of fragments to a ViewPager by index. The list given to the constructor is
 * kept by reference.
 */
package com.iflytek.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主页底部各选项卡的页面适配器，页面顺序即选项卡顺序。
 */
public class HomeTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public HomeTabAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With BEHAVIOR_SET_USER_VISIBLE_HINT, pages learn that they are shown through
        // setUserVisibleHint calls.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }
}
