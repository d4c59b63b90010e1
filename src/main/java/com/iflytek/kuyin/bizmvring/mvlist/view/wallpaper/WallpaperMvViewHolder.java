/*
 * Binds a video wallpaper cell: the cover from the thumbnail, a one-based position number and the
 * shared edit-mode state. The layout's work name, tag, collect count and VIP views are hidden on
 * each bind.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import android.view.View;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperMvItemLayoutBinding;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * 正在使用的视频壁纸：封面与序号
 */
public class WallpaperMvViewHolder extends WallpaperItemViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_wallpaper_mv_item_layout;

    public BizMvWallpaperMvItemLayoutBinding mBinding;

    public WallpaperMvViewHolder(BizMvWallpaperMvItemLayoutBinding binding, UsingWallpaperPresenter presenter, int itemWidth,
            UsingWallpaperAdapter.OnSelectCountListener selectCountListener) {
        super(binding.getRoot(), binding.checkbox, presenter, itemWidth, selectCountListener);
        mBinding = binding;
    }

    public void bindMvViewHolder(int position, WallpaperItem item, boolean inEditMode) {
        mItem = item;
        if (item != null) {
            FrescoHelper.loadImage(mBinding.resCoverSdv, item.thumb);
        }
        // Positions start at 0, so the first cell shows 1.
        mBinding.mvIndexTv.setText(String.valueOf(position + 1));
        mBinding.mvWorkNmTv.setVisibility(View.GONE);
        mBinding.mvTagTv.setVisibility(View.GONE);
        mBinding.collectCountTv.setVisibility(View.GONE);
        mBinding.vipTagIv.setVisibility(View.GONE);
        // Called after mItem is set, since bindEditMode reads the item's selection.
        bindEditMode(inEditMode);
    }
}
