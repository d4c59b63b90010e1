/*
 * Plain holder for a rank-list row. It only wraps the inflated view, and LAYOUT_RES names the
 * layout callers inflate for it.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvring.R;

/**
 * 视频排行榜的一行（用户DIY视频列表的行也用它的布局）
 */
public class MvRankTopItemViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_RES = R.layout.biz_mv_rank_top_item_layout;

    public MvRankTopItemViewHolder(View itemView) {
        super(itemView);
    }
}
