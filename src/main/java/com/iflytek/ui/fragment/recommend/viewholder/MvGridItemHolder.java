package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A video cell of a grid block of the recommend list.
 */
public class MvGridItemHolder extends RecyclerView.ViewHolder {

    public MvGridItemHolder(View itemView) {
        super(itemView);
    }
}
