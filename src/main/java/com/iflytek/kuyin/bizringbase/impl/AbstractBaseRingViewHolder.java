/*
 * Holds public references to every part of a ring row, so RingItemHelper can fill them without
 * knowing the layout. A subclass finds only the views its layout has. RingItemHelper null-checks
 * each of these fields before touching it, so unset fields are simply skipped. setPresenter stores
 * the presenter in the base holder and also in mPagePresenter.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 铃声条目的视图：标题区、标签、时长、操作菜单（设彩铃、设本地、关联视频、下载、更多）、
 * 作者区和试听按钮。子类在构造时找到这些视图；RingItemHelper 按铃声数据显示它们。
 *
 * @param <P> 条目所在列表的 presenter
 */
public abstract class AbstractBaseRingViewHolder<P> extends AbstractViewHolder<P> {

    /**
     * 列表页的 presenter（setPresenter 设置）
     */
    public P mPagePresenter;

    public TextView mTitleTv;
    public View mMenuAuthorRlyt;
    public ImageView mCrIv;
    public ImageView mHotIv;
    public ImageView mNewIv;
    public ImageView mHqIv;
    public TextView mDescTv;
    public View mDurMvLLyt;
    public ImageView mRelativeMvIv;
    public TextView mDurationTv;
    public TextView mFireTv;

    /**
     * Operation menu, shown together with mMenuDividerView when the menu is always on or the ring
     * is expanded. When mSetCRLLyt is set it is used instead of the bare mSetCRView.
     */
    public View mMenuDividerView;
    public View mRingMenuView;
    public TextView mSetCRView;
    public View mSetCRLLyt;
    public SimpleDraweeView mSetCRSdv;
    public TextView mSetLocalView;
    public TextView mLinkMvTv;
    public View mDownloadView;
    public TextView mDownloadTv;
    public ProgressBar mDownloadPb;
    public TextView mShareTv;

    public View mAuthorDividerView;
    public View mAuthorInfoView;
    public SimpleDraweeView mAuthorImg;
    public TextView mAuthorNameTv;
    public TextView mAuthorInfoTv;
    public TextView mAuthortagIv;
    public ImageView mAuthorCrownIV;
    public ImageView mFollowUserIV;

    /**
     * Preview button: mPlayLoadingPb replaces mPlayIv while the ring opens, and mPlayPb shows
     * progress while it is playing, preparing or paused.
     */
    public View mPlayRlyt;
    public ImageView mPlayIv;
    public ProgressBar mPlayPb;
    public ProgressBar mPlayLoadingPb;

    public View mBottomLineView;

    public AbstractBaseRingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setPresenter(P presenter) {
        super.setPresenter(presenter);
        mPagePresenter = presenter;
    }
}
