package com.iflytek.ringres.recommend.adapter;

import android.view.View;

import com.iflytek.kuyin.bizringbase.impl.RingItem;

/**
 * 推荐流里的一首铃声（布局 biz_rb_item_ring3）：铃声行的视图与显示，点击由 RecommendTabAdapter 设置；
 * 作为关注作者的结果视图时更新关注按钮。
 */
public class RecommendRingItemViewHolder extends RingItem {

    public RecommendRingItemViewHolder(View itemView) {
        super(itemView, null);
    }

    /**
     * The adapter wires the row's buttons itself and gives this holder no page presenter: a view it
     * leaves alone does nothing here.
     */
    @Override
    public void onClick(View v) {
        if (mPagePresenter != null) {
            super.onClick(v);
        }
    }
}
