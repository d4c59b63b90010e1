/*
 * Builds the free VIP exchange page. getInstance stores the location under tag_loc, and
 * createEntity copies it onto the new ExchangeVipEntity, so EntityFragment finds mLoc already set
 * and keeps it.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;


import com.iflytek.ui.AnimationActivity;

/**
 * 免费兑换会员页。
 */
public class ExchangeVipFragment extends EntityFragment<ExchangeVipEntity> {

    public static ExchangeVipFragment getInstance(String loc) {
        ExchangeVipFragment fragment = new ExchangeVipFragment();
        Bundle args = new Bundle();
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ExchangeVipEntity createEntity(AnimationActivity activity, Bundle args) {
        ExchangeVipEntity entity = new ExchangeVipEntity(activity, app(), activity);
        entity.mLoc = args.getString("tag_loc");
        return entity;
    }
}
