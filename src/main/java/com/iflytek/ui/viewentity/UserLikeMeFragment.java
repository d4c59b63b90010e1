/*
 * Hosts a UserLikeMeEntity for one account. getInstance writes "acc", "isme" and "tag_loc", but
 * createEntity passes only the account and the is-me flag on.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.AnimationActivity;

/**
 * 喜欢我的人（粉丝）。
 */
public class UserLikeMeFragment extends EntityFragment<UserLikeMeEntity> {

    public static UserLikeMeFragment getInstance(BindInfo acc, boolean isMe, String loc) {
        UserLikeMeFragment fragment = new UserLikeMeFragment();
        Bundle args = new Bundle();
        args.putSerializable("acc", acc);
        args.putBoolean("isme", isMe);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    /** The arguments of getInstance, or, when opened by class name (the user page's fans), the page's extras. */
    @Override
    protected UserLikeMeEntity createEntity(AnimationActivity activity, Bundle args) {
        // When "acc" is absent, the other key names "arg_bind_info" and "arg_is_me" are read; a
        // missing boolean reads as false.
        boolean byName = !args.containsKey("acc");
        return new UserLikeMeEntity(activity, app(), activity, (BindInfo) args.getSerializable(byName ? "arg_bind_info" : "acc"),
                args.getBoolean(byName ? "arg_is_me" : "isme"));
    }
}
