/*
 * Hosts one user-works fragment chosen from intent extras. For the current user, the account comes
 * from SdkManager's config, and no fragment is returned when that config is missing or not logged
 * in. Otherwise a BindInfo is read from the user extra. Type 2 gets the downloaded fragment and
 * every other type gets a UserWorkFragment. onResume switches that fragment to made works for type
 * 0 or to liked rings for type 3.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.UserDownloadedFragment;
import com.iflytek.ui.viewentity.UserWorkFragment;

public class UserWorkActivity extends BaseTitleFragmentActivity implements View.OnClickListener
{
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseFragment getFragment(Intent intent)
    {
        boolean isMe = intent.getBooleanExtra("isme", false);
        boolean isStorePage = intent.getBooleanExtra("isstorepage", false);
        BindInfo info = null;
        if (isMe)
        {
            ConfigInfo config = SdkManager.getInstance().getConfigInfo();

            if (config == null || config.isNotLogin())
            {
                return null;
            }
            info = config.getAccountInfo();
        }
        else
        {
            info = (BindInfo) intent.getSerializableExtra("user");
        }

        // type is set only after the login check, so the not-logged-in path leaves it at 0 when
        // onResume runs.
        type = intent.getIntExtra("type", 0);
        String mLoc = intent.getStringExtra("tag_loc");

        if (type == 2){
            return UserDownloadedFragment.getInstance(getIntent().getStringExtra("tag_loc"));
        }else{
            return UserWorkFragment.createNewInstance(type, isMe, isStorePage, info,mLoc);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The casts assume a UserWorkFragment, which getFragment returns for every type except 2,
        // and this branch never handles 2.
        if (type == 0)
        {
            if (mFragment != null)
            {
                ((UserWorkFragment) mFragment).switchMakeWork();
            }
        }
        else if (type == 3)
        {
            if (mFragment != null)
            {
                ((UserWorkFragment) mFragment).switchLikeRing();
            }
        }
    }
}
