/*
 * Shows the talent rank by creating a TalentRankFragment whose arguments select that list type.
 */
package com.iflytek.ui.act;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringres.talentrank.TalentRankFragment;

/**
 * 达人汇：DIY达人排行（TalentRankFragment 的达人榜）。
 */
public class DiyTalentsActivity extends BaseTitleFragmentActivity {

    /** TalentRankFragment's list type of the talent rank. */
    private static final int LIST_TYPE_TALENT_RANK = 1;

    @Override
    protected Fragment createFragment() {
        TalentRankFragment fragment = new TalentRankFragment();
        Bundle args = new Bundle();
        // The list type is the only argument; the activity's own Intent extras are not passed to
        // the fragment.
        args.putInt("bundle_arguments_list_type", LIST_TYPE_TALENT_RANK);
        fragment.setArguments(args);
        return fragment;
    }
}
