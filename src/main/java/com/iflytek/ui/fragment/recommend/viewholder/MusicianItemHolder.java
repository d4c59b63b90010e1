package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A musician row of the recommend list.
 */
public class MusicianItemHolder extends RecyclerView.ViewHolder {

    public MusicianItemHolder(View itemView) {
        super(itemView);
    }
}
