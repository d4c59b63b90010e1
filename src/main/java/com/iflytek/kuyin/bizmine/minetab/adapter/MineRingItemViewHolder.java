/*
 * Caches every view of a current-ring row at construction: the icon, title, subtitle, change
 * button, play button and two separate progress bars. Binding code then only sets their values and
 * visibility, without looking anything up again.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 当前在用的铃声（彩铃、来电、短信、闹铃、通知）：名称、试听按钮与进度、"更换"按钮。
 */
public class MineRingItemViewHolder extends RecyclerView.ViewHolder {

    public View mRootView;
    public ImageView mIconIv;
    public TextView mTitleTv;
    public TextView mSubTitleTv;
    public TextView mChangeTv;
    public ImageView mPlayIv;
    public ProgressBar mPlayLoadingPb;
    public ProgressBar mPlayPb;

    public MineRingItemViewHolder(View itemView) {
        super(itemView);
        mRootView = itemView;
        mIconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
        mSubTitleTv = (TextView) itemView.findViewById(R.id.sub_title_tv);
        mChangeTv = (TextView) itemView.findViewById(R.id.change_tv);
        mPlayIv = (ImageView) itemView.findViewById(R.id.play_iv);
        // The loading bar and the play bar are distinct views found under different ids.
        mPlayLoadingPb = (ProgressBar) itemView.findViewById(R.id.play_loading_pb);
        mPlayPb = (ProgressBar) itemView.findViewById(R.id.play_pb);
    }
}
