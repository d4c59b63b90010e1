package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 会员中心顶部的会员卡片，一页一张
 */
public class VipCenterViewPagerAdapter extends PagerAdapter {

    private final List<View> mCardViews;

    public VipCenterViewPagerAdapter(List<View> cardViews) {
        mCardViews = cardViews;
    }

    @Override
    public int getCount() {
        return mCardViews == null ? 0 : mCardViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View card = mCardViews.get(position);
        if (card.getParent() instanceof ViewGroup) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
