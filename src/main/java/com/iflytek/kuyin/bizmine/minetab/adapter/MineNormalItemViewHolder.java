/*
 * Caches the root, icon and title views of a plain icon-and-title row at construction, so that
 * binding a recycled row only sets values and never searches the layout again.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 图标加标题的普通一行（兑换中心、意见反馈等）。
 */
public class MineNormalItemViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    public ImageView mIconIv;
    public TextView mTitleTv;

    public MineNormalItemViewHolder(View itemView) {
        super(itemView);
        // mRootView is itemView itself.
        mRootView = itemView;
        mIconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
    }
}
