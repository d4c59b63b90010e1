/*
 * Supplies the list rows for the change-MV pages: every holder it creates is a
 * ChangeMVListViewHolder that receives the show mode, set flag, wallpaper flag and one shared item
 * width computed once in the constructor.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.changemv.BaseChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListAdapter;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;

import java.util.List;

/**
 * MV列表适配器
 *
 */
public class ChangeMVListAdapter extends MVListAdapter {

    public int mItemWidth;

    public int mChangeShowMode;
    public boolean mIsSet;

    public boolean mIsWallpaper;

    public ChangeMVListAdapter(Context context, List<?> list, AbstractMVListPresenter presenter, int from_page, int changeShowMode, boolean isSet, boolean isWallpaper) {
        super(context, list, presenter, from_page);

        this.mChangeShowMode = changeShowMode;
        this.mIsSet = isSet;
        this.mIsWallpaper = isWallpaper;

        int screenWidth = DeviceInformation.getDeviceWidth(mContext);
        int gap = DisplayUtil.dip2px(30.0F, mContext);
        // Two columns fit across the screen once a 30dp gap is removed; e.g. a 1080px screen where
        // dip2px gives 90 yields (1080 - 90) / 2 = 495px, with integer division dropping any odd
        // pixel.
        mItemWidth = (screenWidth - gap) / 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder, and the cast requires the presenter passed to the
        // constructor to be a BaseChangeMVPresenter.
        ChangeMVListViewHolder view = new ChangeMVListViewHolder(View.inflate(mContext,
                ChangeMVListViewHolder.LAYOUT_ID, null), (BaseChangeMVPresenter) mPagePresenter, mFromPage, mChangeShowMode, mIsSet, mIsWallpaper, mItemWidth);
        return view;
    }

}
