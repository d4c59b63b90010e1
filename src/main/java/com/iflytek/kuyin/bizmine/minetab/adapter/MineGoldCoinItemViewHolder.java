/*
 * Holds the gold-coin row's view and caches its count TextView, looked up once by id so the number
 * can be set without searching again.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 金币一行：登录后显示金币数，点击进入金币商城。
 */
public class MineGoldCoinItemViewHolder extends RecyclerView.ViewHolder {

    public TextView mGoldCoinNumTv;

    public MineGoldCoinItemViewHolder(View itemView) {
        super(itemView);
        mGoldCoinNumTv = (TextView) itemView.findViewById(R.id.goldcoin_num_tv);
    }
}
