/*
 * Holds the views of one local-audio row, looked up once by id so the adapter can bind without
 * searching the view tree again.
 */
package com.iflytek.kuyin.bizringbase.impl.localaudio;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizringbase.R;

/**
 * 本地音频的一行（布局 biz_rb_localring_item）：标题、歌手与时长、试听按钮；
 * 操作区（菜单、操作按钮）和选中面板默认隐藏，由各列表按需显示。
 */
public class LocalAudioHolder extends RecyclerView.ViewHolder {

    public TextView titleTv;
    public TextView descTv;
    public View playView;
    public ImageView playIv;
    public ProgressBar playPb;
    public View operateLayout;
    public View menuView;
    public View itemActionView;
    public View selectedLayout;
    public View selectedDivider;
    /** 操作区（operateLayout）与其中"设为铃声"的按钮（itemActionView） */
    public View optionsLayout;
    public TextView setRingTv;

    public LocalAudioHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.local_audio_title_tv);
        descTv = (TextView) itemView.findViewById(R.id.local_audio_desc_tv);
        playView = itemView.findViewById(R.id.local_audio_play_flyt);
        playIv = (ImageView) itemView.findViewById(R.id.local_audio_play_iv);
        playPb = (ProgressBar) itemView.findViewById(R.id.local_audio_play_pb);
        operateLayout = itemView.findViewById(R.id.local_audio_operate_llyt);
        menuView = itemView.findViewById(R.id.local_audio_menu_iv);
        itemActionView = itemView.findViewById(R.id.local_audio_action_tv);
        selectedLayout = itemView.findViewById(R.id.local_audio_selected_llyt);
        selectedDivider = itemView.findViewById(R.id.local_audio_selected_divider);
        // optionsLayout and setRingTv are second names for operateLayout and itemActionView, not
        // separate views, so changing one changes the other.
        optionsLayout = operateLayout;
        // The cast requires local_audio_action_tv to be a TextView in the layout. Otherwise
        // construction throws ClassCastException.
        setRingTv = (TextView) itemActionView;
    }
}
