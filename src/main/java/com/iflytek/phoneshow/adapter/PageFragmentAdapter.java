/*
 * Serves a fixed array of fragments to a ViewPager, with page i being fragments[i].
 */
package com.iflytek.phoneshow.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * ViewPager 的页面就是给定的一组 Fragment，按数组顺序排列
 */
public class PageFragmentAdapter extends FragmentPagerAdapter {
    private final Fragment[] mFragments;

    public PageFragmentAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public int getCount() {
        // A null array gives no pages, so getItem is then never asked for a position.
        return mFragments == null ? 0 : mFragments.length;
    }
}
