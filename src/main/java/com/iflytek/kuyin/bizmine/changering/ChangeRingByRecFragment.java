/*
 * Recommended-ring list page: createPresenter backs the inherited ChangeRingListFragment with a
 * RecRingLoader built from setMode and statsEntryInfo, and the fragment adds no login check of its
 * own.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.os.Bundle;

import com.iflytek.lib.view.inter.IPresenter;

public class ChangeRingByRecFragment extends ChangeRingListFragment {

    public static ChangeRingByRecFragment initPresenter(Bundle bundle){
        ChangeRingByRecFragment changeRingFragment = new ChangeRingByRecFragment();
        changeRingFragment.setArguments(bundle);
        return changeRingFragment;
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        return new RecRingLoader(getContext(), setMode, statsEntryInfo);
    }
}
