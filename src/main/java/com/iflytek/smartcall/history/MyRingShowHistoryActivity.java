/*
 * Hosts UserSettedFragment with the intent's extras as its arguments. The page title chooses
 * between incoming and outgoing shows from key.ressrc.
 */
package com.iflytek.smartcall.history;

import android.content.Intent;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 更换来电秀（key.ressrc 0）或去电秀（1）：列出用过的秀（{@link UserSettedFragment}），点一项即换上。
 */
public class MyRingShowHistoryActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        UserSettedFragment fragment = new UserSettedFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }

    @Override
    public String getTitleText() {
        // Any key.ressrc other than 0, not only 1, selects the outgoing title; a missing extra
        // defaults to 0.
        return getString(getIntent().getIntExtra("key.ressrc", 0) == 0
                ? R.string.ring_show_history_in_title : R.string.ring_show_history_out_title);
    }
}
