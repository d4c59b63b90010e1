/*
 * Builds the pages of a rank-top ViewPager, one detail fragment per column, with each page title
 * taken from the matching column's name. All fragments are created up front in the constructor and
 * kept in mFragments, so later calls only read them by position.
 */
package com.iflytek.ringres.ranktop.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.content.Context;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.ranktop.RingRankTopDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class RingRankTopListAdapter extends FragmentStatePagerAdapter {

    public List<ColRes> mColumnResList;
    public List<BaseFragment> mFragments = new ArrayList<>();

    /**
     * Creates one RingRankTopDetailFragment per column and passes it its list position. A null or
     * empty list leaves mFragments empty and mColumnResList null, so the pager reports zero pages.
     */
    public RingRankTopListAdapter(Context context, FragmentManager fm, List<ColRes> colResList, StatsEntryInfo parentEntryInfo) {
        super(fm);

        if (colResList != null && !colResList.isEmpty()) {
            int index = 0;
            RingRankTopDetailFragment fragment;
            for (ColRes colRes : colResList) {
                fragment = RingRankTopDetailFragment.createNewInstance(colRes, index, parentEntryInfo);
                mFragments.add(fragment);
                index++;
            }

            mColumnResList = colResList;
        }
    }

    @Override
    public int getCount() {
        if (mFragments != null && !mFragments.isEmpty()) {
            return mFragments.size();
        }

        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Guards against a null list or a position past the end, and falls back to an empty title.
        if (mColumnResList != null && position < mColumnResList.size()) {
            return mColumnResList.get(position).nm;
        }

        return "";
    }

    @Override
    public BaseFragment getItem(int position) {
        // Returns null for any position at or beyond the fragment count, for example position 3
        // when there are three fragments.
        if (position < getCount()) {
            return mFragments.get(position);
        }

        return null;
    }

}
