/*
 * Base holder for wallpaper cells: it sizes the cell, keeps the bound item and the edit mode, and
 * decides what a click does. Subclasses set mItem and then call bindEditMode, which reads the
 * checkbox state from that item.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import android.view.View;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.model.WallpaperItem;

/**
 * 正在使用的壁纸格子：编辑模式下显示勾选框，点击切换选中，否则点击交给presenter
 */
public abstract class WallpaperItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public UsingWallpaperPresenter mPresenter;
    public UsingWallpaperAdapter.OnSelectCountListener mSelectCountListener;
    private final CompoundButton mCheckbox;
    protected WallpaperItem mItem;
    private boolean mInEditMode;

    public WallpaperItemViewHolder(View root, CompoundButton checkbox, UsingWallpaperPresenter presenter, int itemWidth,
            UsingWallpaperAdapter.OnSelectCountListener selectCountListener) {
        super(root);
        mCheckbox = checkbox;
        mPresenter = presenter;
        mSelectCountListener = selectCountListener;
        // 与“添加”格同样大小：高为宽的1.6倍
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(itemWidth, (int) (itemWidth * 1.6f)));
        itemView.setOnClickListener(this);
    }

    public void bindEditMode(boolean inEditMode) {
        mInEditMode = inEditMode;
        mCheckbox.setVisibility(inEditMode ? View.VISIBLE : View.GONE);
        // The checked state comes from the item's modifySelect, so a recycled holder shows the
        // selection of the item it now holds. It is false while no item is bound.
        mCheckbox.setChecked(mItem != null && mItem.modifySelect);
    }

    @Override
    public void onClick(View v) {
        if (mItem == null) {
            return;
        }
        if (mInEditMode) {
            // Selection is kept on the item itself, and the listener is then told which item
            // changed.
            mItem.modifySelect = !mItem.modifySelect;
            mCheckbox.setChecked(mItem.modifySelect);
            if (mSelectCountListener != null) {
                mSelectCountListener.onSelectCountChanged(mItem);
            }
        } else if (mPresenter != null) {
            mPresenter.clickWallpaper(mItem);
        }
    }
}
