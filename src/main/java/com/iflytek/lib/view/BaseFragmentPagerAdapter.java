/*
 * Pager adapter over a caller-supplied fragment list, with optional titles set separately that can
 * be edited in place; pages stay attached once created.
 */
package com.iflytek.lib.view;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * The fragment list.
     */
    public List<? extends Fragment> fragments;

    public List<String> titles;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        fragments = fragmentList;
    }

    /**
     * A null or empty list yields 0 pages.
     */
    @Override
    public int getCount() {
        return ListUtils.isEmpty(fragments) ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Returns null when titles was never set or has no entry here; three fragments with two titles
     * leave page 2 untitled.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return ListUtils.isIndexValid(titles, position) ? titles.get(position) : null;
    }

    /**
     * Edits an existing entry of the titles list, the same list object passed to setTitles, then
     * refreshes the pager; unset titles or an out-of-range position do nothing.
     */
    public void setPageTitle(int position, String newTitle) {
        if (titles == null) {
            return;
        }
        if (ListUtils.isIndexValid(titles, position)) {
            titles.set(position, newTitle);
            notifyDataSetChanged();
        }
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Left empty so pages leaving the offscreen window are not detached as the
     * FragmentPagerAdapter default would do.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

}
