package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An album row (picture with a short text) of the recommend list.
 */
public class AlbumRowItemHolder extends RecyclerView.ViewHolder {

    public AlbumRowItemHolder(View itemView) {
        super(itemView);
    }
}
