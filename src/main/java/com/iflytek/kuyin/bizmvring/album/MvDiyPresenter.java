/*
 * Holds the ring, column and location data for making a video with a ring. The record action only
 * shows a long toast saying video recording is not available, and no page is opened.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.corebusiness.model.ring.RingResItem;

/**
 * 制作视频的方式选择：拍摄一段视频配上铃声（专辑、活动的栏目id与来源随之带上）。
 * 本程序不含拍摄视频的页面，"去拍"回答暂不能拍摄
 */
public class MvDiyPresenter {

    /**
     * These fields are set once by the constructor; gotoRecordMvPage uses only mContext.
     */
    private Context mContext;
    private RingResItem mRingResItem;
    private String mColId;
    private String mLocId;
    private String mLocName;

    public MvDiyPresenter(Context context, RingResItem ringResItem, String colId, String locId, String locName) {
        mContext = context;
        mRingResItem = ringResItem;
        mColId = colId;
        mLocId = locId;
        mLocName = locName;
    }

    /**
     * 打开拍摄视频的页面
     */
    public void gotoRecordMvPage() {
        // A long toast is shown and the user stays on the current page.
        Toast.makeText(mContext, "暂不支持拍摄视频，请从相册选择", Toast.LENGTH_LONG).show();
    }
}
