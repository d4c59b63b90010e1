/*
 * Fills a row that has a FrameLayout and an image view from one ad-able item. bindView uses the
 * ad's own view first, then the native ad's content image, and hides the row when neither is
 * present. Subclasses add only their constructors and, in some, a kept Activity.
 */
package com.iflytek.ringres.thirdad;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringres.R;

/**
 * 推荐流里的第三方广告行（布局 biz_ring_item_third_ad）：广告自带视图时放进容器；
 * 只有内容图时显示图片；两者都没有时这一行不显示。
 */
public abstract class AbstractThirdAdViewHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.biz_ring_item_third_ad;

    /**
     * 广告位（统计用）
     */
    public String mAdPosition;
    public FrameLayout mAdContainer;
    public SimpleDraweeView mAdImgSdv;

    public AbstractThirdAdViewHolder(View itemView, String adPosition) {
        super(itemView);
        mAdPosition = adPosition;
        mAdContainer = (FrameLayout) itemView.findViewById(R.id.third_ad_container);
        mAdImgSdv = (SimpleDraweeView) itemView.findViewById(R.id.third_ad_img_sdv);
    }

    public void bindView(IAdAbleData data) {
        // Cleared on every bind, because a recycled row may still hold an earlier item's ad view.
        mAdContainer.removeAllViews();
        View adView = data != null ? data.getAdView() : null;
        INativeAd nativeAd = data != null ? data.getNativeAd() : null;
        if (adView != null) {
            // A view can have only one parent, so it is detached from its old one; adding it
            // otherwise throws an IllegalStateException.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            mAdContainer.addView(adView);
            mAdContainer.setVisibility(View.VISIBLE);
            mAdImgSdv.setVisibility(View.GONE);
            // Shown again, since an earlier bind of this recycled row may have set it to GONE.
            itemView.setVisibility(View.VISIBLE);
        } else if (nativeAd != null && !TextUtils.isEmpty(nativeAd.getContentImg())) {
            mAdContainer.setVisibility(View.GONE);
            mAdImgSdv.setVisibility(View.VISIBLE);
            FrescoHelper.loadImage(mAdImgSdv, nativeAd.getContentImg());
            itemView.setVisibility(View.VISIBLE);
        } else {
            // A null item also lands here, as do an empty image URL and a native ad without an
            // image.
            itemView.setVisibility(View.GONE);
        }
    }
}
