/*
 * Holds the plus entry in the wallpaper grid: it fixes the item's size at creation and forwards
 * taps to the presenter's clickPlusWallpaper.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvring.R;

public class UsingWallpaperPlusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_mv_wallpaper_plus_item_layout;

    public UsingWallpaperPresenter mPresenter;

    public UsingWallpaperPlusViewHolder(View itemView, UsingWallpaperPresenter presenter, int itemWidth) {
        super(itemView);
        mPresenter = presenter;
        // Height is 1.6 times the width, so a 495px-wide item is 792px tall, matching the column
        // width the adapter passes in.
        GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(itemWidth, (int)(itemWidth * 1.6f));
        itemView.setLayoutParams(layoutParams);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v ==itemView){
            mPresenter.clickPlusWallpaper();
        }
    }
}
