/*
 * Finds the subtitle view of the "in use" group header once, when the holder is built; the rest of
 * the row needs no lookup.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * "正在使用"分组的标题行，副标题进入视频铃声助手。
 */
public class MineUsingItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mSubTitleTv;

    public MineUsingItemViewHolder(View itemView) {
        super(itemView);
        mSubTitleTv = (TextView) itemView.findViewById(R.id.sub_title_tv);
    }
}
