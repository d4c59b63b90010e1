/*
 * Set-history ring list page: createPresenter backs the inherited ChangeRingListFragment with a
 * SetHistoryRingLoader built from setMode and statsEntryInfo, and the fragment adds no login check
 * or account receiver of its own.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.os.Bundle;

import com.iflytek.lib.view.inter.IPresenter;

public class ChangeRingBySetHistoryFragment extends ChangeRingListFragment {

    public static ChangeRingBySetHistoryFragment initPresenter(Bundle bundle){
        ChangeRingBySetHistoryFragment changeRingFragment = new ChangeRingBySetHistoryFragment();
        changeRingFragment.setArguments(bundle);
        return changeRingFragment;
    }

    @Override
    public IPresenter createPresenter(Bundle savedInstanceState) {
        return new SetHistoryRingLoader(getContext(), setMode, statsEntryInfo);
    }
}
