package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperLocalvideoItemLayoutBinding;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * 正在使用的壁纸格子（本地视频）：封面；编辑模式下显示勾选框，点击切换选中，否则点击交给presenter
 */
public class WallpaperLocalVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_mv_wallpaper_localvideo_item_layout;

    public BizMvWallpaperLocalvideoItemLayoutBinding mBinding;
    public UsingWallpaperPresenter mPresenter;
    public UsingWallpaperAdapter.OnSelectCountListener mSelectCountListener;
    private WallpaperItem mItem;
    private boolean mInEditMode;

    public WallpaperLocalVideoViewHolder(BizMvWallpaperLocalvideoItemLayoutBinding binding, UsingWallpaperPresenter presenter, int itemWidth,
            UsingWallpaperAdapter.OnSelectCountListener selectCountListener) {
        super(binding.getRoot());
        mBinding = binding;
        mPresenter = presenter;
        mSelectCountListener = selectCountListener;
        // 与“添加”格同样大小：高为宽的1.6倍
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(itemWidth, (int) (itemWidth * 1.6f)));
        itemView.setOnClickListener(this);
    }

    public void bindLocalVideoViewHolder(int position, WallpaperItem item, boolean inEditMode) {
        mItem = item;
        if (item != null) {
            FrescoHelper.loadImage(mBinding.resCoverSdv, item.thumb);
        }
        mBinding.nameTv.setText(item != null ? item.id : "");
        bindEditMode(inEditMode);
    }

    public void bindEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
        mBinding.checkbox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        mBinding.checkbox.setChecked(mItem != null && mItem.modifySelect);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        if (mInEditMode) {
            mItem.modifySelect = !mItem.modifySelect;
            mBinding.checkbox.setChecked(mItem.modifySelect);
            if (mSelectCountListener != null) {
                mSelectCountListener.onSelectCountChanged(mItem);
            }
        } else if (mPresenter != null) {
            mPresenter.clickWallpaper(mItem);
        }
    }
}
