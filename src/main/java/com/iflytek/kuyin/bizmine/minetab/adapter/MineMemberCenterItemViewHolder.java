/*
 * Finds the member-center row's root and its activity-hint text view once, at construction, so
 * binding code can reach them without calling findViewById again.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * "会员中心"一行，附带视频彩铃会员的优惠活动提示。
 */
public class MineMemberCenterItemViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    public TextView mVideoActivityTv;

    public MineMemberCenterItemViewHolder(View itemView) {
        super(itemView);
        // mRootView is the same object as itemView, kept under its own name.
        mRootView = itemView;
        mVideoActivityTv = (TextView) itemView.findViewById(R.id.video_activity_tv);
    }
}
