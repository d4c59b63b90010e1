/*
 * Builds the account management page: getInstance stores the location under "tag_loc" in the
 * arguments, and createEntity reads it back to build the MyAccountManagerEntity that draws the
 * page.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;


import com.iflytek.ui.AnimationActivity;

/**
 * 帐号管理页。
 */
public class MyAccountManagerFragment extends EntityFragment<MyAccountManagerEntity> {

    public static MyAccountManagerFragment getInstance(String loc) {
        MyAccountManagerFragment fragment = new MyAccountManagerFragment();
        Bundle args = new Bundle();
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected MyAccountManagerEntity createEntity(AnimationActivity activity, Bundle args) {
        return new MyAccountManagerEntity(activity, app(), activity, args.getString("tag_loc"));
    }
}
