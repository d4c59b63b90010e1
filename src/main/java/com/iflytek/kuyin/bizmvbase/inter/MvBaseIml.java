/*
 * Implements IMvBase by forwarding each call to another component and keeping no state of its own.
 * PhoneShowAPI handles local switches, cache size and clearing, and show lookups.
 * QueryMyNetShowHelper and UpdateMvNetSwitchHelper run and cancel the network requests, and
 * CallShowLocalManager runs the daily update. Pages open by launching BaseTitleFragmentActivity
 * with a fragment class name in the intent. Integer reqType codes pick the switch: 0, 1 and 2 for
 * single show switches, 3 for all show switches at once, and 4 for wallpaper voice.
 */
package com.iflytek.kuyin.bizmvbase.inter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IOpenMVVip;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.helper.QueryMyNetShowHelper;
import com.iflytek.kuyin.bizmvbase.helper.UpdateMvNetSwitchHelper;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.mvvip.OpenMVVipFragment;
import com.iflytek.kuyin.bizmvbase.mvvip.OpenMVVipHelper;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.PermissionOpenFragment;
import com.iflytek.phoneshow.permission.IPermissionOpen;
import com.iflytek.kuyin.bizmvbase.phoneshowpermission.permission.PhoneShowPermissionHelper;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.inter.ActivityResultTask;

public class MvBaseIml implements IMvBase {

    @Override
    public void cancelQueryMyNetShow() {
        QueryMyNetShowHelper.getInstance().cancelRequest();
    }

    @Override
    public void cancelRequestUpdateMVNetSwitch() {
        UpdateMvNetSwitchHelper.getInstance().cancelUpdateMVNetSwitch();
    }

    @Override
    public long clearPhoneShowCache(Context context) {
        return PhoneShowAPI.getInstance().clearPhoneShowCache(context);
    }

    @Override
    public long getCacheFileSize(Context context) {
        return PhoneShowAPI.getInstance().getCacheFileSize(context);
    }

    @Override
    public MvDetail getLocalShow(Context context) {
        return PhoneShowAPI.getInstance().getLocalShow(context);
    }

    @Override
    public MvDetail getNetShow(Context context, String resId) {
        return PhoneShowAPI.getInstance().getNetShow(context, resId);
    }

    @Override
    public IOpenMVVip getOpenMVVipHelper(Context mContext, BaseActivity baseActivity, IBaseView mBaseView, boolean fromOtw, OnOpenMVVipListener mOpenMVVipListener) {
        return new OpenMVVipHelper(mContext, baseActivity, mBaseView, fromOtw, mOpenMVVipListener);
    }

    @Override
    public boolean[] getShowSwitch(int reqType) {
        // The array starts with three false slots, and reqType 0, 1 or 2 fills only index 0. For
        // example, reqType 1 with my net show on gives {true, false, false}. For 3 the whole array
        // is replaced by whatever getShowSwitchsOn returns. Any other code returns three falses.
        boolean[] queryResult = new boolean[3];
        if (reqType == 3) {
            queryResult = PhoneShowAPI.getInstance().getShowSwitchsOn();
        } else if (reqType == 0) {
            queryResult[0] = PhoneShowAPI.getInstance().showOtherNetShow();
        } else if (reqType == 1) {
            queryResult[0] = PhoneShowAPI.getInstance().showMyNetShow();
        } else if (reqType == 2) {
            // isLocalShowOn is called with a null argument here.
            queryResult[0] = PhoneShowAPI.getInstance().isLocalShowOn(null);
        }
        return queryResult;
    }

    @Override
    public boolean[] getWallpaperSwitch(int reqType) {
        // Only reqType 4 is recognised, and any other code returns {false}.
        boolean[] queryResult = new boolean[1];
        if (reqType == 4) {
            queryResult[0] = PhoneShowAPI.getInstance().isWallpaperVoiceOn();
        }
        return queryResult;
    }

    @Override
    public void goOpenMVVipPage(Context mContext) {
        Intent intent = new Intent(mContext, BaseTitleFragmentActivity.class);
        // The fragment's class name goes under the key fragment_class_name, the same key
        // goPermissionActivity uses.
        intent.putExtra("fragment_class_name", OpenMVVipFragment.class.getName());
        mContext.startActivity(intent);
    }

    @Override
    public void goPermissionActivity(BaseActivity baseActivity, ActivityResultTask mTask) {
        Intent intent = new Intent(baseActivity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", PermissionOpenFragment.class.getName());
        // Request code 100 and mTask go together to BaseActivity's three-argument
        // startActivityForResult.
        baseActivity.startActivityForResult(intent, 100, mTask);
    }

    @Override
    public boolean permissionOpened(BaseActivity baseActivity) {
        IPermissionOpen mPermissionOpen = PhoneShowPermissionHelper.getPermissionOpenOpenByType();
        // Passes a SharedPreferencesUtils built on the activity and the IPermissionOpen chosen by
        // PhoneShowPermissionHelper to openAllPerm, and returns its result unchanged.
        boolean status = PermissionOpenFragment.openAllPerm(new SharedPreferencesUtils(baseActivity), mPermissionOpen, baseActivity);
        return status;
    }

    @Override
    public void queryMyNetShow(OnRequestListener<BaseResult> mOnRequestListener) {
        QueryMyNetShowHelper.getInstance().startRequest(mOnRequestListener);
    }

    @Override
    public void requestUpdateMVNetSwitch(String updateType, boolean isOn, OnRequestListener<BaseResult> mOnRequestListener) {
        UpdateMvNetSwitchHelper.getInstance().requestUpdateNetSwitch(updateType, isOn, mOnRequestListener);
    }

    @Override
    public void setShowSwitch(int reqType, boolean isShow) {
        // Uses the same codes 0, 1 and 2 as getShowSwitch. Code 3 and unknown codes are ignored
        // with no error.
        if (reqType == 0) {
            PhoneShowAPI.getInstance().setOtherNetShowSwitch(isShow);
        } else if (reqType == 1) {
            PhoneShowAPI.getInstance().setMyNetShowSwitch(isShow);
        } else if (reqType == 2) {
            PhoneShowAPI.getInstance().setLocalShowOn(isShow);
        }
    }

    @Override
    public void setWallpaperSwitch(int reqType, boolean isOn) {
        // Only code 4 reaches the wallpaper voice switch, and other codes do nothing.
        if (reqType == 4) {
            PhoneShowAPI.getInstance().setWallpaperVoiceOn(isOn);
        }
    }

    @Override
    public void updatePhoneShowDaily(Context context, String pushTask, boolean isMvDisplay, boolean isBackgroundDisplay) {
        CallShowLocalManager.getInstance().updatePhoneShowDaily(context, pushTask, isMvDisplay, isBackgroundDisplay);
    }

}
