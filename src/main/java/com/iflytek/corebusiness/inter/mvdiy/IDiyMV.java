package com.iflytek.corebusiness.inter.mvdiy;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;

/**
 * 视频DIY模块对外提供的能力
 */
public interface IDiyMV {

    /**
     * 升级前检查：有未完成的视频发布任务时返回true
     */
    boolean checkUpgradeReleaseMvTask();

    /**
     * 用专辑里的铃声制作视频
     */
    void goAlbumDiyMV(Context context, String colId, String locId, String locName, RingResItem ringResItem,
                      String srcPage, String srcEntry, String srcEntryId);
}
