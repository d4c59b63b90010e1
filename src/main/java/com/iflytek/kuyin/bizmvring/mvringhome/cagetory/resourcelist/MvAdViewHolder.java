/*
 * View holder for an in-feed ad in the category list. bindAdData hands the ad's own view and the
 * item width to MVVideoAdViewHolder.showAdView, which places the view in the container.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.iflytek.kuyin.bizmvbase.videoad.MVVideoAdViewHolder;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 分类资源列表中的信息流广告：广告数据自带的视图放进条目里；没有视图时条目不占位置
 */
public class MvAdViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_ad_container_item;

    public FrameLayout mAdContainer;
    public int mItemWidth;
    public Activity mActivity;

    public MvAdViewHolder(View itemView, int itemWidth, Activity activity) {
        super(itemView);
        mItemWidth = itemWidth;
        mActivity = activity;
        mAdContainer = (FrameLayout) itemView.findViewById(R.id.biz_mv_ad_container);
    }

    public void bindAdData(IAdAbleData data, int position, int type) {
        // Null data passes a null view, so it takes the same path as an ad that has no view of its
        // own.
        MVVideoAdViewHolder.showAdView(itemView, mAdContainer, mItemWidth, data != null ? data.getAdView() : null);
    }
}
