/*
 * View holder for one video cell in the category list, binding through MvRingItemViewHolder.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.view.View;

import com.iflytek.kuyin.bizmvbase.MvRingItemViewHolder;
import com.iflytek.kuyin.bizmvbase.OnMvItemClickListener;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 分类资源列表中的一个视频：封面、名称、作者与热度，点击由列表的presenter处理
 */
public class SimpleMvItemViewHolder extends MvRingItemViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_column_simple_item_layout;

    /**
     * 是否显示序号与热度火焰（排行榜中显示，分类中不显示）
     */
    public boolean mShowIndexAndHintFire;

    public SimpleMvItemViewHolder(View itemView, int itemWidth, ResourceListContract.CategoryResourcePresenter presenter) {
        // Clicks reach the presenter only if it also implements OnMvItemClickListener; otherwise
        // the listener passed is null.
        super(itemView, itemWidth, false,
                presenter instanceof OnMvItemClickListener ? (OnMvItemClickListener) presenter : null);
    }

    public void setShowIndexAndHintFire(boolean show) {
        mShowIndexAndHintFire = show;
    }

    public void bindMvData(IAdAbleData data, int position) {
        // Null data is bound with type -1 instead of calling getType.
        bindData(data, position, data != null ? data.getType() : -1);
    }
}
