/*
 * Wraps a list of simple video items as one feed row that reports VIEW_TYPE_MV as its type and
 * carries neither a native ad nor an ad view.
 */
package com.iflytek.ringres.recommend.mv;

import android.view.View;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐流里的一行视频（最多显示三个）
 */
public class RecomMVItem implements IAdAbleData, Serializable {

    private static final long serialVersionUID = 1L;

    public static final int VIEW_TYPE_MV = 7;

    public List<MVSimple> mMVSimpleList;

    public RecomMVItem(List<MVSimple> mvSimpleList) {
        // The list is kept as passed, so later changes the caller makes to it show up in this row;
        // null is accepted.
        mMVSimpleList = mvSimpleList;
    }

    public List<MVSimple> getMMVSimpleList() {
        return mMVSimpleList;
    }

    @Override
    public int getType() {
        return VIEW_TYPE_MV;
    }

    @Override
    public INativeAd getNativeAd() {
        return null;
    }

    @Override
    public View getAdView() {
        return null;
    }
}
