/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package com.iflytek.ui.seekring;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class SeekringPageAdapter extends FragmentPagerAdapter {

	public SeekringPageAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	private List<Fragment> fragments;

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero pages, so the pager asks getItem, which indexes the
		// list directly, for nothing.
		if (fragments == null || fragments.isEmpty()) {
			return 0;
		}
		return fragments.size();
	}
}
