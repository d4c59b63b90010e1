package com.iflytek.ui.seekring;

import android.content.Intent;

import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * Title and layout come from BaseTitleFragmentActivity; the page is the seek-ring requests that
 * concern the user.
 */
public class SeekRingAboutMeActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        SeekringAboutmeFragment fragment = new SeekringAboutmeFragment();
        fragment.setArguments(intent.getExtras());
        return fragment;
    }
}
