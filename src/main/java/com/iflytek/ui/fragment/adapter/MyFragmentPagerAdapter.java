/*
 * Serves a list of fragments as the pages of a ViewPager, one page per element in list order, and
 * saves the state of pages the pager lets go.
 */
package com.iflytek.ui.fragment.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 以一组 Fragment 为页面的 ViewPager 适配器；列表可以在之后追加页面，再调用 notifyDataSetChanged。
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<? extends Fragment> mFragments;

    public MyFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        // With this behavior the adapter calls setUserVisibleHint with true on the current page
        // and false on the others, so pages can tell when they are shown.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages instead of failing.
        return mFragments == null ? 0 : mFragments.size();
    }
}
