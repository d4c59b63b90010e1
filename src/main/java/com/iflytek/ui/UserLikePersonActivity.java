/*
 * Hosts UserLikePersonFragment built from the starting intent's "acc", "isme" and "tag_loc"
 * extras.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.UserLikePersonFragment;

/**
 * 我喜欢的人
 * 
 */ 
public class UserLikePersonActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        Intent intent2= getIntent();
        BindInfo acc= (BindInfo) intent2.getSerializableExtra("acc");
        boolean myself= intent2.getBooleanExtra("isme",false);
        String tagLoc = intent2.getStringExtra("tag_loc");
        // The factory takes the isme flag before the account, the reverse of the order the extras
        // are read; isme defaults to false.
        return UserLikePersonFragment.getInstance(myself,acc, tagLoc);
    }
}
