/*
 * Binds an ad's own view into a grid RecyclerView row. onBindView passes the data's ad view to
 * showAdView, which either moves the view into the container at the given width or collapses the
 * row.
 */
package com.iflytek.kuyin.bizmvbase.videoad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.libad.bean.IAdAbleData;

/**
 * 视频列表中的视频广告：广告数据自带的视图放进条目里；没有视图时条目不占位置
 */
public class MVVideoAdViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_mv_ad_container_item;

    public FrameLayout mAdContainer;
    public int mItemWidth;

    public MVVideoAdViewHolder(View itemView, int itemWidth) {
        super(itemView);
        mItemWidth = itemWidth;
        mAdContainer = (FrameLayout) itemView.findViewById(R.id.biz_mv_ad_container);
    }

    public void onBindView(IAdAbleData data) {
        showAdView(itemView, mAdContainer, mItemWidth, data != null ? data.getAdView() : null);
    }

    /**
     * 把广告视图放进容器（先从原父视图取下）；没有广告视图时条目宽高为0、不显示
     */
    public static void showAdView(View itemView, FrameLayout container, int itemWidth, View adView) {
        // Cleared first, so a recycled row never shows a previous ad.
        container.removeAllViews();
        if (adView == null) {
            // Zero size together with GONE makes the grid give no space to an empty ad slot.
            itemView.setLayoutParams(new GridLayoutManager.LayoutParams(0, 0));
            itemView.setVisibility(View.GONE);
            return;
        }
        // A view can have only one parent, and the same ad view may still sit in another row, so
        // it is detached before being added; adding it while attached would throw.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.addView(adView);
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.setVisibility(View.VISIBLE);
    }
}
