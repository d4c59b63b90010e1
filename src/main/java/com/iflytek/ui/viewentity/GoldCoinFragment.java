/*
 * Builds the gold-coin page: getInstance packs the amount and the location into the fragment's
 * arguments, and createEntity later reads the amount back from them to build the GoldCoinEntity
 * that draws the page.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;


import com.iflytek.ui.AnimationActivity;

/**
 * 金币页：显示给出的金币数。
 */
public class GoldCoinFragment extends EntityFragment<GoldCoinEntity> {

    public static GoldCoinFragment getInstance(String amount, String loc) {
        GoldCoinFragment fragment = new GoldCoinFragment();
        Bundle args = new Bundle();
        args.putString("amount", amount);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected GoldCoinEntity createEntity(AnimationActivity activity, Bundle args) {
        return new GoldCoinEntity(activity, app(), activity, args.getString("amount"));
    }
}
