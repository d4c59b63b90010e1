package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An album cell of a grid block of the recommend list.
 */
public class AlbumGridItemHolder extends RecyclerView.ViewHolder {

    public AlbumGridItemHolder(View itemView) {
        super(itemView);
    }
}
