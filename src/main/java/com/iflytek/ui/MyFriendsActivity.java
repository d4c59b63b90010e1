/*
 * Shows the friends' dynamics list: the activity creates a FriendsFragment carrying the launch
 * extras, and that fragment builds a FriendsDynamicEntity for the hosting activity.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.EntityFragment;
import com.iflytek.ui.viewentity.FriendsDynamicEntity;

/**
 * 好友动态：好友们的铃声动态列表（FriendsDynamicEntity）。
 */
public class MyFriendsActivity extends BaseTitleFragmentActivity {

    /** The friends' dynamics page. */
    public static class FriendsFragment extends EntityFragment<FriendsDynamicEntity> {
        @Override
        protected FriendsDynamicEntity createEntity(AnimationActivity activity, Bundle args) {
            // The hosting activity fills two constructor parameters; args is not read.
            return new FriendsDynamicEntity(activity, app(), activity);
        }
    }

    @Override
    protected BaseFragment getFragment(Intent intent) {
        FriendsFragment fragment = new FriendsFragment();
        // An empty Bundle is used when the Intent has no extras, so the fragment's arguments are
        // never null.
        fragment.setArguments(intent.getExtras() != null ? intent.getExtras() : new Bundle());
        return fragment;
    }
}
