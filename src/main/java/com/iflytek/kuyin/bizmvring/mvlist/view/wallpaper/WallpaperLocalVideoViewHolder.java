/*
 * Binds a local-video wallpaper through its data binding. It loads the cover from the item's
 * thumbnail, shows the item's id as the name text, then applies the shared edit-mode state.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperLocalvideoItemLayoutBinding;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * 正在使用的本地视频壁纸：封面与文件名
 */
public class WallpaperLocalVideoViewHolder extends WallpaperItemViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_wallpaper_localvideo_item_layout;

    public BizMvWallpaperLocalvideoItemLayoutBinding mBinding;

    public WallpaperLocalVideoViewHolder(BizMvWallpaperLocalvideoItemLayoutBinding binding,
            UsingWallpaperPresenter presenter, int itemWidth,
            UsingWallpaperAdapter.OnSelectCountListener selectCountListener) {
        // The binding's checkbox is handed to the base class, which shows it in edit mode.
        super(binding.getRoot(), binding.checkbox, presenter, itemWidth, selectCountListener);
        mBinding = binding;
    }

    public void bindLocalVideoViewHolder(int position, WallpaperItem item, boolean inEditMode) {
        mItem = item;
        if (item != null) {
            FrescoHelper.loadImage(mBinding.resCoverSdv, item.thumb);
        }
        // A null item gets an empty name and no cover load.
        mBinding.nameTv.setText(item != null ? item.id : "");
        // Called last so mItem is already set when the checkbox state is read.
        bindEditMode(inEditMode);
    }
}
