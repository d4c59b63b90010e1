/*
 * Builds one CategoryResourceListFragment per column up front and serves them to a ViewPager,
 * using each column's name as the page title. Every fragment is created in the constructor and
 * receives its column's index, so page count, titles and items all follow the column list passed
 * in. A null or empty list leaves both lists null, and the pager then reports zero pages.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.CategoryResourceListFragment;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 分类中界面adapter
 */
public class CategoryListAdapter extends FragmentStatePagerAdapter {
    public List<CategoryResourceListFragment> mFragmentList;

    public List<MVColumnSimple> mColumnSimpleList;

    public CategoryListAdapter(FragmentManager fm, List<MVColumnSimple> columnSimpleList,
                               long categoryId, long subCategoryId) {
        super(fm);

        if (!ListUtils.isEmpty(columnSimpleList)) {
            mFragmentList = new ArrayList<>(columnSimpleList.size());
            mColumnSimpleList = columnSimpleList;
            int i = 0;
            for (MVColumnSimple columnSimple : columnSimpleList) {
                // The running index i++ gives the fragments positions 0, 1, 2 and so on, matching
                // their pager position.
                mFragmentList.add(CategoryResourceListFragment.createNewInstance(columnSimple, categoryId, subCategoryId, i++));
            }
        }
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mFragmentList) ? 0 : mFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title when there is no column list or the position is past its end.
        return mColumnSimpleList != null && position < mColumnSimpleList.size() ? mColumnSimpleList.get(position).name : "";
    }

    @Override
    public CategoryResourceListFragment getItem(int position) {
        // A position at or beyond getCount() yields null, because no fragment exists for it.
        if (position < getCount()) {
            return mFragmentList.get(position);
        }
        return null;
    }

}
