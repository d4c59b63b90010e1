package com.iflytek.ui.viewentity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ringdiyclient.viewentity.SetSpecialRingViewEntity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.utility.ContactListHelper;

/**
 * The contact picker of {@code ui.setring.SetSpecialRingActivity}: the ring ("name", "path",
 * "self_make") is set for the contacts the user ticks among "contacts". The page itself is the
 * picker of {@link SetSpecialRingViewEntity}, which hands the set contacts back to the activity.
 */
public class SetSpecialRingFragment extends BaseFragment {

    private SetSpecialRingViewEntity mEntity;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        ContactListHelper contacts = (ContactListHelper) args.getSerializable("contacts");
        mEntity = new SetSpecialRingViewEntity(mActivity, mActivity.getApplication(), mActivity,
                args.getString("name"), args.getString("path"), contacts.mList,
                args.getBoolean("self_make", false));
        return mEntity.getView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEntity != null) {
            mEntity.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEntity != null) {
            mEntity.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEntity != null) {
            mEntity.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEntity != null) {
            mEntity.onActivityResult(requestCode, resultCode, data);
        }
    }
}
