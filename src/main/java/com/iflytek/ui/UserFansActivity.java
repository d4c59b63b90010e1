/*
 * Hosts UserLikeMeFragment built from the starting intent's "acc", "isme" and "tag_loc" extras.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.UserLikeMeFragment;

/**
 * 喜欢我的人
 * 
 */
public class UserFansActivity extends BaseTitleFragmentActivity {

    @Override
    protected BaseFragment getFragment(Intent intent) {
        // Reads getIntent rather than the intent parameter; a missing "isme" extra means false and
        // a missing "acc" gives null.
        Intent intent2 = getIntent();
        BindInfo acc = (BindInfo) intent2
                .getSerializableExtra("acc");
        boolean isMe = intent2.getBooleanExtra("isme",
                false);
       String tagLoc = intent2.getStringExtra("tag_loc");
        return UserLikeMeFragment.getInstance(acc, isMe, tagLoc);
    }
}
