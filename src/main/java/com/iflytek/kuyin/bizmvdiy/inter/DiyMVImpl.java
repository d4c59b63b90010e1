/*
 * Video DIY capability exposed to other modules. It reports a pending-release check from
 * MvDiyTaskManager and only logs the album DIY entry request.
 */
package com.iflytek.kuyin.bizmvdiy.inter;

import android.content.Context;

import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyTaskManager;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * 视频DIY模块对外提供的能力，启动时由RouterRegisterMgr登记
 */
public class DiyMVImpl implements IDiyMV {

    private static final String TAG = "DiyMVImpl";

    @Override
    public boolean checkUpgradeReleaseMvTask() {
        // This is true while any task is registered, whatever kind of task it is.
        return MvDiyTaskManager.getInstance().hasTask();
    }

    @Override
    public void goAlbumDiyMV(Context context, String colId, String locId, String locName, RingResItem ringResItem,
                             String srcPage, String srcEntry, String srcEntryId) {
        // 这一版本没有视频的拍摄/制作页
        Logger.log().e(TAG, "no MV making page for album " + colId);
    }
}
