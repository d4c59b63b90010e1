/*
 * Hosts a UserLikeMeEntity with list type "1" for the account under "arg_bind_info", and titles
 * itself by whether that account is the viewer's own.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;

import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.AnimationActivity;

/**
 * 我喜欢的人：the accounts a user follows (list type "1" of the liked-users query).
 */
public class UserLikePersonFragment extends EntityFragment<UserLikeMeEntity> {

    /**
     * Set in createEntity and read by getTitle; until then it is false, so the title reads as
     * another user's.
     */
    private boolean mIsMe;

    public static UserLikePersonFragment getInstance(boolean isMe, BindInfo acc, String loc) {
        UserLikePersonFragment fragment = new UserLikePersonFragment();
        Bundle args = new Bundle();
        args.putSerializable("arg_bind_info", acc);
        args.putBoolean("arg_is_me", isMe);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    /** The arguments, or, when opened by class name, the extras of the activity's intent. */
    @Override
    protected UserLikeMeEntity createEntity(AnimationActivity activity, Bundle args) {
        Bundle source = args;
        // Arguments without "arg_bind_info" fall back to the activity's intent extras when there
        // are any. Otherwise the arguments are read as they are, which gives a null account.
        if (!source.containsKey("arg_bind_info") && activity.getIntent() != null && activity.getIntent().getExtras() != null) {
            source = activity.getIntent().getExtras();
        }
        mIsMe = source.getBoolean("arg_is_me");
        return new UserLikeMeEntity(activity, app(), activity, (BindInfo) source.getSerializable("arg_bind_info"), mIsMe, "1");
    }

    @Override
    public CharSequence getTitle() {
        return mIsMe ? "我喜欢的人" : "Ta喜欢的人";
    }
}
