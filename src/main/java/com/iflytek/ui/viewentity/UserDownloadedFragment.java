/*
 * Hosts a UserDownloadedViewEntity. getInstance stores the location tag under "tag_loc", and
 * createEntity reads it back from the same arguments and passes the activity as both the context
 * and the host.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;


import com.iflytek.ui.AnimationActivity;

/**
 * 我下载的铃声。
 */
public class UserDownloadedFragment extends EntityFragment<UserDownloadedViewEntity> {

    public static UserDownloadedFragment getInstance(String loc) {
        UserDownloadedFragment fragment = new UserDownloadedFragment();
        Bundle args = new Bundle();
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected UserDownloadedViewEntity createEntity(AnimationActivity activity, Bundle args) {
        return new UserDownloadedViewEntity(activity, app(), activity, args.getString("tag_loc"));
    }
}
