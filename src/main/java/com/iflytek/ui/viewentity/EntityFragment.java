/*
 * Hosts a BaseViewEntity inside a fragment. createView asks the subclass for the entity, hands it
 * the share helper and a location, and returns the entity's view. After that, resume, pause,
 * activity results, dialog cancels and destroy are forwarded to it. mEntity stays null until
 * createView runs, so each forwarding method checks for it first.
 */
package com.iflytek.ui.viewentity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * 承载一个页面实体（BaseViewEntity）的 Fragment：视图、标题和生命周期都转给实体。
 */
public abstract class EntityFragment<E extends BaseViewEntity> extends BaseFragment {

    protected E mEntity;

    /** Builds the entity from the arguments; the activity is the hosting AnimationActivity. */
    protected abstract E createEntity(AnimationActivity activity, Bundle args);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, an empty bundle is used, so neither createEntity nor the location
        // lookup sees null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mEntity = createEntity((AnimationActivity) mActivity, args);
        mEntity.setAuthorizeManager(mAuthorizeManager);
        // A location set by createEntity is kept. Otherwise the tag_loc argument is used, falling
        // back to the fragment's own mLoc when that key is absent.
        if (mEntity.mLoc == null) {
            mEntity.mLoc = args.getString("tag_loc", mLoc);
        }
        return mEntity.getView();
    }

    protected static MyApplication app() {
        return MyApplication.getInstance();
    }

    @Override
    public CharSequence getTitle() {
        return mEntity != null ? mEntity.getTitle() : null;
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mEntity != null) {
            mEntity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mEntity != null) {
            mEntity.onCancel(dialog);
        }
    }

    @Override
    public void onDestroy() {
        // The entity is torn down first, before the base fragment's own onDestroy runs.
        if (mEntity != null) {
            mEntity.onDestroy();
        }
        super.onDestroy();
    }
}
